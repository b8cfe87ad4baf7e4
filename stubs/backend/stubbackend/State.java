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
    /** What the backend would send by SMS (OTPs, OTCs, new passwords), oldest first. */
    final List<Backend.Sms> sms = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> callbacks = new ArrayList<>();
    long nextTranId;
    /** Fund (payment) requests, oldest first, and the feedback users sent (AccountEndpoints) */
    final List<JsonObject> paymentRequests = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    long nextPrid;
    /** username -> settlement accounts, plain and Eko (SettlementEndpoints) */
    final Map<String, List<JsonObject>> settlementAccounts = new HashMap<>();
    final Map<String, List<JsonObject>> ekoSettlementAccounts = new HashMap<>();
    /** Settlements made from the users' unsettled (AePS) balances, oldest first. */
    final List<JsonObject> settlements = new ArrayList<>();
    long nextSettlementAccountId;
    /** orderid -> wallet top-up order (MoneyEndpoints) */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /**
     * Wallet movements other than the recharges in transactions and the transfers in
     * dmrTransactions (ReportEndpoints): {id, username, wallet "main"|"dmr", kind "fundreceived"|
     * "fundtransfer"|"refund"|"commission"|"surcharge"|"recharge", credit, debit, balance (after),
     * summary, timestamp; for fund kinds also party (the other user), tranid, paymentmode, paymentinfo}.
     */
    final List<JsonObject> ledger = new ArrayList<>();
    /** Money transfers (DMR wallet), with the keys of transactions plus beneficiary. */
    final List<JsonObject> dmrTransactions = new ArrayList<>();
    /** Users' notifications {id, username, message, timestamp}, oldest first. */
    final List<JsonObject> notifications = new ArrayList<>();
    long nextNotificationId;
    /** SP money transfer (SpEndpoints): customer number -> customer, OTC reference -> pending action. */
    final Map<String, JsonObject> spCustomers = new LinkedHashMap<>();
    final Map<String, JsonObject> spOtcs = new HashMap<>();
    long nextSpId;
    final Map<String, JsonObject> rblSenders = new LinkedHashMap<>();
    long nextRblId;
    /** Clare senders' beneficiaries (each names its sender) and transfers (ClareEndpoints). */
    final List<JsonObject> clareBeneficiaries = new ArrayList<>();
    final List<JsonObject> clareTransfers = new ArrayList<>();
    long nextClareId;
    /** Eko senders by mobile, their recipients and transfers, and pending OTPs by key (EkoEndpoints). */
    final Map<String, JsonObject> ekoCustomers = new LinkedHashMap<>();
    final List<JsonObject> ekoRecipients = new ArrayList<>();
    final List<JsonObject> ekoTransfers = new ArrayList<>();
    final Map<String, String> ekoOtps = new HashMap<>();
    /** iPay remitters by mobile, their beneficiaries and transfers, pending OTPs by key (IpayEndpoints). */
    final Map<String, JsonObject> ipayRemitters = new LinkedHashMap<>();
    final List<JsonObject> ipayBeneficiaries = new ArrayList<>();
    final List<JsonObject> ipayTransfers = new ArrayList<>();
    final Map<String, String> ipayOtps = new HashMap<>();
    long nextIpayId;

    void load(JsonObject data) {
        seed = data;
        users.clear();
        tokens.clear();
        otps.clear();
        sms.clear();
        transactions.clear();
        callbacks.clear();
        paymentRequests.clear();
        feedback.clear();
        nextPrid = 5001;
        for (JsonElement r : data.getAsJsonArray("paymentRequests")) {
            paymentRequests.add(r.getAsJsonObject().deepCopy());
            nextPrid = Math.max(nextPrid, Long.parseLong(r.getAsJsonObject().get("prid").getAsString()) + 1);
        }
        settlementAccounts.clear();
        ekoSettlementAccounts.clear();
        settlements.clear();
        nextSettlementAccountId = 1;
        orders.clear();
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
        nextNotificationId = 1;
        ReportEndpoints.load(this, data);
        SpEndpoints.load(this, data);
        ClareEndpoints.load(this, data);
        RblEndpoints.load(this, data);
        EkoEndpoints.load(this, data);
        IpayEndpoints.load(this, data);
    }

    /** Keeps the SMS that would carry the code to that mobile ("%s" in the text is the code) and returns the code. */
    String sms(String mobile, String text, String code) {
        sms.add(new Backend.Sms(mobile, String.format(text, code), code));
        return code;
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
        // Negative: the history screens show a negative deduction as a debit (DR, red).
        tx.addProperty("deduction", charged ? "-" + amt : "0.00");
        tx.addProperty("reqid", tx.get("tranid").getAsString());
        tx.addProperty("isrefundrequest", "false");
        // "0" with isrefundrequest "false": no complaint yet (the app shows "Complain").
        tx.addProperty("isrefundprocessed", "0");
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
