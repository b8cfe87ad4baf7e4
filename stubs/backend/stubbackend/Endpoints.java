/*
 * The stand-in backend's endpoints: each takes the form parameters the app sends and answers with
 * the keys and value formats that the app's request managers parse (shared/endpoints-core.md,
 * checked against the code). Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Endpoints {

    static final String API = "/ws/mobile/v5/";
    static final String REMOTE_CONFIG = "/firebase/remoteconfig";
    static final SecureRandom RANDOM = new SecureRandom();

    /** The reply (a JsonElement or raw text) for a path, or null when there is no such endpoint. */
    static Object answer(State s, String path, Map<String, String> p) {
        if (path.equals(REMOTE_CONFIG)) {
            return s.seed.getAsJsonObject("remoteConfig");
        }
        if (!path.startsWith(API)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(API.length());
        switch (name) {
            case "login":
                return login(s, p);
            case "loginOTP":
                return loginOtp(s, p);
            case "verifytoken":
                return caller == null ? failed(s.message("badToken"))
                        : profile(s, s.user(caller), "SUCCESS", s.message("tokenValid"), p.get("apiToken"), "false");
            case "getsettings":
                return s.seed.getAsJsonObject("settings");
            case "operators":
                return caller == null ? "[]" : operators(s);
            case "providertypes": {
                if (caller == null) {
                    return failed(s.message("badToken"));
                }
                JsonObject r = status("SUCCESS", "Provider types");
                r.add("data", s.seed.getAsJsonArray("providerTypes"));
                return r;
            }
            case "getofferdata":
                return caller == null ? failed(s.message("badToken")) : s.seed.getAsJsonObject("offer");
            case "getsliderimages": {
                if (caller == null) {
                    return "[]";
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : s.seed.getAsJsonArray("sliderImages")) {
                    JsonObject banner = new JsonObject();
                    banner.add("position", e.getAsJsonObject().get("position"));
                    banner.add("bannerurl", e.getAsJsonObject().get("bannerurl"));
                    list.add(banner);
                }
                return list;
            }
            case "callme": {
                if (caller == null) {
                    return failed(s.message("badToken"));
                }
                JsonObject call = new JsonObject();
                call.addProperty("username", caller);
                call.addProperty("timestamp", State.now());
                s.callbacks.add(call);
                return status("SUCCESS", s.message("callme"));
            }
            case "logout":
            case "logoutalldevices":
                if (caller == null) {
                    return failed(s.message("badToken"));
                }
                if (name.equals("logout")) {
                    s.tokens.remove(p.get("apiToken"));
                } else {
                    s.tokens.values().removeIf(caller::equals);
                }
                return status("SUCCESS", s.message("logout"));
            case "getoperator":
                return caller == null ? failed(s.message("badToken")) : getOperator(s, p);
            case "recharge":
                // Operator 166 is the Eko account (penny-drop) check.
                return "166".equals(p.get("op")) ? EkoEndpoints.pennyDrop(s, caller, p) : recharge(s, caller, p);
            case "transactions":
                return caller == null ? "[]" : transactions(s, caller, p);
            case "banks":
                return caller == null ? "[]" : s.seed.getAsJsonArray("banks");
            default:
                return null;
        }
    }

    static JsonObject status(String statuscode, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("statuscode", statuscode);
        r.addProperty("status", status);
        return r;
    }

    static JsonObject failed(String status) {
        return status("FAILED", status);
    }

    static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Password check; a user with "otplogin" gets LOGINOTP and an OTP, the others a token. */
    static JsonObject login(State s, Map<String, String> p) {
        JsonObject user = s.users.get(p.getOrDefault("uid", ""));
        if (user == null || !user.get("password").getAsString().equals(p.get("pwd"))) {
            return failed(s.message("loginFailed"));
        }
        String uid = user.get("username").getAsString();
        if (user.get("otplogin").getAsBoolean()) {
            s.otps.put(uid, s.sms(uid, "%s is your login OTP.", String.format("%06d", RANDOM.nextInt(1_000_000))));
            return profile(s, user, "LOGINOTP", s.message("loginOtp"), null, "true");
        }
        String token = newToken();
        s.tokens.put(token, uid);
        JsonObject reply = profile(s, user, "SUCCESS", s.message("loginSuccess"), token, "false");
        user.addProperty("lastlogin", State.now());
        return reply;
    }

    static JsonObject loginOtp(State s, Map<String, String> p) {
        JsonObject user = s.users.get(p.getOrDefault("uid", ""));
        if (user == null || !user.get("password").getAsString().equals(p.get("pwd"))) {
            return failed(s.message("loginFailed"));
        }
        String uid = user.get("username").getAsString();
        String otp = s.otps.get(uid);
        if (otp == null || !otp.equals(p.get("otp"))) {
            return failed(s.message("otpFailed"));
        }
        s.otps.remove(uid);
        String token = newToken();
        s.tokens.put(token, uid);
        user.addProperty("lastlogin", State.now());
        JsonObject r = status("SUCCESS", s.message("otpSuccess"));
        r.addProperty("apiToken", token);
        return r;
    }

    /** The login / verifytoken reply: every profile key ProfileRequestManager reads, plus the Gson-read extras. */
    static JsonObject profile(State s, JsonObject user, String statuscode, String status, String token, String otpstatus) {
        JsonObject r = status(statuscode, status);
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("profileDefaults").entrySet()) {
            r.add(e.getKey(), e.getValue().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("profile").entrySet()) {
            r.add(e.getKey(), e.getValue().deepCopy());
        }
        r.add("balance", user.get("balance"));
        r.add("dmrbalance", user.get("dmrbalance"));
        r.add("lastlogin", user.get("lastlogin"));
        r.addProperty("lastactivity", State.now());
        r.addProperty("otpstatus", otpstatus);
        if (token != null) {
            r.addProperty("apiToken", token);
        }
        r.add("notices", user.getAsJsonArray("notices").deepCopy());
        JsonObject last = s.lastTransaction(user.get("username").getAsString());
        if (last == null) {
            r.add("lastrecharge", JsonNull.INSTANCE);
        } else {
            JsonObject lr = new JsonObject();
            for (String key : new String[]{"providername", "mn", "amt", "timestamp", "status"}) {
                lr.add(key, last.get(key));
            }
            r.add("lastrecharge", lr);
        }
        return r;
    }

    static JsonArray operators(State s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("operators")) {
            list.add(s.operator(e.getAsJsonObject().get("providercode").getAsString()));
        }
        return list;
    }

    /** Operator and circle of a number, by the longest-listed-first prefixes in operatorLookup. */
    static JsonObject getOperator(State s, Map<String, String> p) {
        String mn = p.getOrDefault("mn", "");
        String type = "dth".equals(p.get("type")) ? "dth" : "mobile";
        JsonObject r = new JsonObject();
        for (JsonElement e : s.seed.getAsJsonArray("operatorLookup")) {
            JsonObject entry = e.getAsJsonObject();
            String entryType = entry.has("type") ? entry.get("type").getAsString() : "mobile";
            if (entryType.equals(type) && mn.startsWith(entry.get("prefix").getAsString())) {
                JsonObject op = s.operator(entry.get("opid").getAsString());
                r.addProperty("code", "1");
                r.addProperty("provider", op.get("providername").getAsString());
                r.add("state", entry.get("state"));
                r.add("opid", entry.get("opid"));
                return r;
            }
        }
        r.addProperty("code", "0");
        r.addProperty("provider", "");
        r.addProperty("state", "");
        r.addProperty("opid", "");
        return r;
    }

    static JsonObject rechargeReply(String reqid, String status, String remark, String balance, String mn, String field1) {
        JsonObject r = new JsonObject();
        r.addProperty("reqid", reqid);
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        r.addProperty("balance", balance);
        r.addProperty("mn", mn);
        r.addProperty("field1", field1);
        // The error code that config/ResponseMessages names: 1000 SUCCESS, 1010 RECHARGE PENDING, 1011 for a failure.
        r.addProperty("ec", status.equals("SUCCESS") ? "1000" : status.equals("PENDING") ? "1010" : "1011");
        return r;
    }

    /** Debits the wallet the provider type names and records the transaction (FAILED when short). */
    static JsonObject recharge(State s, String caller, Map<String, String> p) {
        String mn = p.getOrDefault("mn", "");
        String field1 = p.getOrDefault("field1", "");
        if (caller == null) {
            return rechargeReply("", "FAILED", s.message("badToken"), "0.00", mn, field1);
        }
        JsonObject user = s.user(caller);
        JsonObject op = s.operator(p.getOrDefault("op", ""));
        String wallet = "balance";
        if (op != null) {
            for (JsonElement e : s.seed.getAsJsonArray("providerTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("providertype").equals(op.get("providertype")) && !t.get("usemainwallet").getAsString().equals("true")) {
                    wallet = "dmrbalance";
                }
            }
        }
        BigDecimal balance = new BigDecimal(user.get(wallet).getAsString());
        if (op == null || !op.get("isenabled").getAsString().equals("true")) {
            return rechargeReply("", "FAILED", s.message("badOperator"), State.money(balance), mn, field1);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amt", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return rechargeReply("", "FAILED", s.message("badAmount"), State.money(balance), mn, field1);
        }
        boolean enough = balance.compareTo(amount) >= 0;
        if (enough) {
            balance = balance.subtract(amount);
            user.addProperty(wallet, State.money(balance));
        }
        JsonObject tx = new JsonObject();
        tx.addProperty("username", caller);
        tx.addProperty("tranid", String.valueOf(s.nextTranId++));
        tx.addProperty("op", op.get("providercode").getAsString());
        tx.addProperty("mn", mn);
        tx.addProperty("amt", State.money(amount));
        // An operator whose data names a rechargestatus (e.g. PENDING) answers with it when paid.
        tx.addProperty("status", !enough ? "FAILED" : op.has("rechargestatus") ? op.get("rechargestatus").getAsString() : "SUCCESS");
        tx.addProperty("timestamp", State.now());
        tx.addProperty("balance", State.money(balance));
        tx.addProperty("field1", field1);
        tx.addProperty("field2", p.getOrDefault("field2", ""));
        tx.addProperty("billnumber", BillEndpoints.billNumber(p.getOrDefault("viewbilldata", "")));
        s.completeTransaction(tx);
        s.transactions.add(tx);
        String remark = !enough ? s.message("lowBalance")
                : s.message(tx.get("status").getAsString().equals("PENDING") ? "rechargePending" : "rechargeSuccess") + ", Txn ID " + tx.get("tranid").getAsString();
        return rechargeReply(tx.get("reqid").getAsString(), tx.get("status").getAsString(), remark, State.money(balance), mn, field1);
    }

    /** History newest first, filtered by dt1..dt2 (dd-MM-yyyy), number and status, paged by offset/rows. */
    static Object transactions(State s, String caller, Map<String, String> p) {
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate from = null, to = null;
        try {
            from = LocalDate.parse(p.getOrDefault("dt1", ""), day);
            to = LocalDate.parse(p.getOrDefault("dt2", ""), day);
        } catch (RuntimeException e) {
            // no usable date range: no date filter
        }
        String mn = p.getOrDefault("mn", "");
        String wanted = p.getOrDefault("status", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject tx : s.transactions) {
            LocalDate date = LocalDate.parse(tx.get("timestamp").getAsString().substring(0, 10));
            if (tx.get("username").getAsString().equals(caller)
                    && (from == null || to == null || !date.isBefore(from) && !date.isAfter(to))
                    && tx.get("mn").getAsString().contains(mn)
                    && (wanted.isEmpty() || tx.get("status").getAsString().equals(wanted))) {
                mine.add(tx);
            }
        }
        Collections.reverse(mine);
        int offset = parseInt(p.get("offset"), 0);
        int rows = parseInt(p.get("rows"), 50);
        JsonArray list = new JsonArray();
        for (int i = offset; i < mine.size() && i < offset + rows; i++) {
            JsonObject tx = mine.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"summary", "deduction", "balance", "status", "timestamp",
                    "isrefundrequest", "isrefundprocessed", "tranid"}) {
                row.add(key, tx.get(key));
            }
            list.add(row);
        }
        return list.size() == 0 ? "[]" : list;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
