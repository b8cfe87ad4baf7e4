/*
 * In-memory state of the stand-in backend: the seed read from stubs/backend-data.json plus what
 * changes while the app runs (users' balances, issued tokens and OTPs, transactions, call-back
 * requests). Callers lock on the instance.
 */
package stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {

    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** apiToken -> username */
    final Map<String, String> tokens = new HashMap<>();
    /** username -> pending login OTP */
    final Map<String, String> otps = new HashMap<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> callbacks = new ArrayList<>();
    long nextTranId;

    void load(JsonObject data) {
        seed = data;
        users.clear();
        tokens.clear();
        otps.clear();
        transactions.clear();
        callbacks.clear();
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("username").getAsString(), user);
        }
        nextTranId = 100001;
        for (JsonElement t : data.getAsJsonArray("transactions")) {
            JsonObject tx = t.getAsJsonObject().deepCopy();
            completeTransaction(tx);
            transactions.add(tx);
            nextTranId = Math.max(nextTranId, Long.parseLong(tx.get("tranid").getAsString()) + 1);
        }
    }

    JsonObject user(String username) {
        JsonObject user = users.get(username);
        if (user == null) {
            throw new IllegalArgumentException("no such user in backend-data.json: " + username);
        }
        return user;
    }

    String message(String key) {
        return seed.getAsJsonObject("messages").get(key).getAsString();
    }

    /** The operator with that code, its own keys over operatorDefaults, or null. */
    JsonObject operator(String code) {
        for (JsonElement e : seed.getAsJsonArray("operators")) {
            if (e.getAsJsonObject().get("providercode").getAsString().equals(code)) {
                JsonObject op = seed.getAsJsonObject("operatorDefaults").deepCopy();
                e.getAsJsonObject().entrySet().forEach(k -> op.add(k.getKey(), k.getValue()));
                return op;
            }
        }
        return null;
    }

    /** Fills the derived fields of a transaction (provider name, summary, deduction, ids). */
    void completeTransaction(JsonObject tx) {
        JsonObject op = operator(tx.get("op").getAsString());
        String name = op == null ? tx.get("op").getAsString() : op.get("providername").getAsString();
        String amt = money(new BigDecimal(tx.get("amt").getAsString()));
        boolean charged = !tx.get("status").getAsString().equals("FAILED");
        tx.addProperty("amt", amt);
        tx.addProperty("providername", name);
        tx.addProperty("providertype", op == null ? "" : op.get("providertype").getAsString());
        tx.addProperty("summary", name + " recharge of " + tx.get("mn").getAsString() + " for Rs " + amt);
        tx.addProperty("deduction", charged ? amt : "0.00");
        tx.addProperty("reqid", tx.get("tranid").getAsString());
        tx.addProperty("isrefundrequest", "false");
        tx.addProperty("isrefundprocessed", charged ? "Complain" : "");
    }

    /** The user's newest transaction, or null. */
    JsonObject lastTransaction(String username) {
        JsonObject last = null;
        for (JsonObject tx : transactions) {
            if (tx.get("username").getAsString().equals(username)) {
                last = tx;
            }
        }
        return last;
    }

    String imageColor(String path) {
        for (JsonElement e : seed.getAsJsonArray("sliderImages")) {
            if (e.getAsJsonObject().get("bannerurl").getAsString().equals(path)) {
                return e.getAsJsonObject().get("color").getAsString();
            }
        }
        // Any other picture (e.g. operator icons) gets a grey tile.
        return "#90A4AE";
    }

    static String now() {
        return LocalDateTime.now().format(TIMESTAMP);
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
