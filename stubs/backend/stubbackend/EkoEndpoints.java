/*
 * The stand-in backend's Eko money-transfer endpoints: under /ws/ekodmr/ the senders
 * (customers) with their monthly limit, sender registration with an OTP, recipients per sender,
 * the bank capability check, history and refunds of failed transfers with their OTP; under
 * /ws/ekokyc/ the agent e-KYC OTP; /ws/mobile/v5/rechargeeko the transfer itself (debits the
 * DMR wallet and uses up the sender's limit); and the penny-drop account check that /recharge
 * routes here for operator 166. Seed: the "eko" section of stubs/backend-data.json (the bank list
 * is SettlementEndpoints' ekoBanks). Replies carry the keys the eko parsers read
 * (shared/endpoints-dmr.md §1-2). Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the senders, recipients, transfers and pending OTPs in the shared State. load seeds them,
 * and answer routes each path to a handler that reads or changes them. A transfer debits the
 * caller's DMR wallet and counts against the sender's limit. A FAILED transfer can be refunded to
 * that wallet once the OTP stored under its refund key is given back.
 */
class EkoEndpoints {

    static final String DMR = "/ws/ekodmr/";
    static final String KYC = "/ws/ekokyc/";
    static final String TRANSFER = Endpoints.API + "rechargeeko";

    /** Fills the Eko state from the seed (called by State.load). */
    static void load(State s, JsonObject data) {
        s.ekoCustomers.clear();
        s.ekoRecipients.clear();
        s.ekoTransfers.clear();
        s.ekoOtps.clear();
        JsonObject eko = data.getAsJsonObject("eko");
        for (JsonElement e : eko.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("verified", "true");
            s.ekoCustomers.put(c.get("mobile").getAsString(), c);
        }
        for (JsonElement e : eko.getAsJsonArray("recipients")) {
            s.ekoRecipients.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : eko.getAsJsonArray("transfers")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (t.get("status").getAsString().equals("FAILED")) {
                s.ekoOtps.put("refund:" + t.get("t_id").getAsString(), otp(s, t.get("cust_id").getAsString()));
            }
            s.ekoTransfers.add(t);
        }
    }

    static Object answer(State s, String path, Map<String, String> p) {
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        if (path.equals(TRANSFER)) {
            return transfer(s, caller, p);
        }
        if (path.startsWith(KYC)) {
            if (caller == null) {
                return envelope("1", s.message("badToken"), "-1", "1", new JsonObject());
            }
            switch (path.substring(KYC.length())) {
                case "RequestOTP":
                    s.ekoOtps.put("kyc:" + caller, otp(s, caller));
                    return envelope("0", message(s, "kycOtpSent"), "1282", "-1", new JsonObject());
                case "VerifyUser": {
                    String otp = s.ekoOtps.get("kyc:" + caller);
                    if (otp == null || !otp.equals(p.getOrDefault("otp", ""))) {
                        return envelope("1", message(s, "badOtp"), "-1", "1", new JsonObject());
                    }
                    s.ekoOtps.remove("kyc:" + caller);
                    return envelope("876", message(s, "kycVerified"), "0", "0", new JsonObject());
                }
                default:
                    return null;
            }
        }
        if (!path.startsWith(DMR)) {
            return null;
        }
        String name = path.substring(DMR.length());
        if (caller == null) {
            return name.equals("gethistory") ? "[]" : envelope("1", s.message("badToken"), "-1", "1", new JsonObject());
        }
        String cust = p.getOrDefault("cust_id", "").trim();
        switch (name) {
            case "GetCustomers":
                return customer(s, cust);
            case "CreateCustomer":
                return createCustomer(s, p, cust);
            case "Verification":
                return verifyCustomer(s, p, cust);
            case "resendotp": {
                JsonObject c = s.ekoCustomers.get(cust);
                if (c == null) {
                    return envelope("463", message(s, "noCustomer"), "-1", "1", new JsonObject());
                }
                return otpReply(s, "sender:" + cust, cust, "321", message(s, "otpSent"));
            }
            case "GetBank":
                return bank(s, p.getOrDefault("ifsc", ""));
            case "AddReceipent":
                return addRecipient(s, p, cust);
            case "GetAllReceipents":
                return recipients(s, cust);
            case "DeleteReceipent":
                return deleteRecipient(s, p, cust);
            case "gethistory":
                return history(s, caller, cust);
            case "ResendRefundOtp": {
                JsonObject t = failedTransfer(s, p.getOrDefault("t_id", ""));
                if (t == null) {
                    return envelope("1", message(s, "noRefund"), "-1", "1", new JsonObject());
                }
                return otpReply(s, "refund:" + t.get("t_id").getAsString(), t.get("cust_id").getAsString(), "169", message(s, "otpSent"));
            }
            case "Refund":
                return refund(s, p);
            default:
                return null;
        }
    }

    static String otp(State s, String mobile) {
        return s.sms(mobile, "%s is your OTP.", String.valueOf(100000 + Endpoints.RANDOM.nextInt(900000)));
    }

    static String message(State s, String key) {
        return s.seed.getAsJsonObject("eko").getAsJsonObject("messages").get(key).getAsString();
    }

    static JsonObject envelope(String status, String message, String type, String statusId, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.addProperty("response_type_id", type);
        r.addProperty("response_status_id", statusId);
        r.add("data", data);
        return r;
    }

    /** Issues a new OTP under key and answers with its reference. */
    static JsonObject otpReply(State s, String key, String mobile, String type, String message) {
        s.ekoOtps.put(key, otp(s, mobile));
        JsonObject data = new JsonObject();
        data.addProperty("otp_ref_id", key + ":" + s.nextTranId++);
        return envelope("0", message, type, "0", data);
    }

    /** What the sender has sent this month. */
    static BigDecimal used(State s, String cust) {
        BigDecimal used = BigDecimal.ZERO;
        for (JsonObject t : s.ekoTransfers) {
            if (t.get("cust_id").getAsString().equals(cust) && !t.get("status").getAsString().equals("FAILED")) {
                used = used.add(new BigDecimal(t.get("amount").getAsString()));
            }
        }
        return used;
    }

    static BigDecimal remaining(State s, JsonObject c) {
        return new BigDecimal(c.get("limit").getAsString()).subtract(used(s, c.get("mobile").getAsString())).max(BigDecimal.ZERO);
    }

    static JsonObject customer(State s, String cust) {
        JsonObject c = s.ekoCustomers.get(cust);
        if (c == null || !c.get("verified").getAsString().equals("true")) {
            return envelope("463", message(s, "noCustomer"), "-1", "1", new JsonObject());
        }
        JsonObject pipe = new JsonObject();
        pipe.addProperty("is_registered", "1");
        pipe.addProperty("remaining", State.money(remaining(s, c)));
        pipe.addProperty("status", "1");
        pipe.addProperty("priority", "1");
        pipe.addProperty("name", "IMPS/NEFT");
        pipe.addProperty("used", State.money(used(s, cust)));
        pipe.addProperty("pipe", "1");
        JsonArray limit = new JsonArray();
        limit.add(pipe);
        JsonObject data = new JsonObject();
        data.add("limit", limit);
        data.add("balance", pipe.get("remaining"));
        data.add("name", c.get("name"));
        data.add("state", c.get("state"));
        data.addProperty("customer_id_type", "mobile_number");
        data.addProperty("customer_id", cust);
        data.addProperty("state_desc", "Verified");
        data.addProperty("currency", "INR");
        data.addProperty("mobile", cust);
        return envelope("0", message(s, "customerFound"), "33", "0", data);
    }

    static JsonObject createCustomer(State s, Map<String, String> p, String cust) {
        String name = p.getOrDefault("name", "").trim();
        if (!cust.matches("\\d{10}") || name.isEmpty()) {
            return envelope("1", s.message("badMobile"), "-1", "1", new JsonObject());
        }
        JsonObject c = s.ekoCustomers.get(cust);
        if (c != null && c.get("verified").getAsString().equals("true")) {
            return envelope("1", message(s, "customerExists"), "-1", "1", new JsonObject());
        }
        c = new JsonObject();
        c.addProperty("mobile", cust);
        c.addProperty("name", name);
        c.addProperty("state", p.getOrDefault("residence_address_state", ""));
        c.addProperty("limit", s.seed.getAsJsonObject("eko").get("monthlyLimit").getAsString());
        c.addProperty("verified", "false");
        s.ekoCustomers.put(cust, c);
        return otpReply(s, "sender:" + cust, cust, "327", message(s, "otpSent"));
    }

    static JsonObject verifyCustomer(State s, Map<String, String> p, String cust) {
        JsonObject c = s.ekoCustomers.get(cust);
        String otp = s.ekoOtps.get("sender:" + cust);
        if (c == null || otp == null || !otp.equals(p.getOrDefault("otp", "").trim())) {
            return envelope("302", message(s, "badOtp"), "-1", "1", new JsonObject());
        }
        s.ekoOtps.remove("sender:" + cust);
        c.addProperty("verified", "true");
        return envelope("0", message(s, "customerVerified"), "300", "0", new JsonObject());
    }

    static JsonObject bankByCode(State s, String code) {
        for (JsonElement e : s.seed.getAsJsonArray("ekoBanks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("bank_code").getAsString().equalsIgnoreCase(code) || b.get("bank_id").getAsString().equals(code)) {
                return b;
            }
        }
        return null;
    }

    /** A bank's capabilities: whether an IFSC must be typed (ifsc_status 4) and whether accounts can be verified. */
    static JsonObject bank(State s, String code) {
        JsonObject b = bankByCode(s, code.trim());
        if (b == null) {
            return envelope("1", message(s, "noBank"), "-1", "1", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.add("isverificationavailable", b.get("Account_VerficationAvailable"));
        data.add("code", b.get("bank_code"));
        boolean ifscRequired = false;
        for (JsonElement e : s.seed.getAsJsonObject("eko").getAsJsonArray("ifscRequired")) {
            ifscRequired |= e.getAsString().equals(b.get("bank_code").getAsString());
        }
        data.addProperty("ifsc_status", ifscRequired ? "4" : "1");
        data.add("name", b.get("Bank_Name"));
        data.addProperty("available_channels", b.get("IMPS_availability").getAsString().equals("1") ? "0" : "2");
        return envelope("0", b.get("Bank_Name").getAsString(), "466", "0", data);
    }

    static JsonObject addRecipient(State s, Map<String, String> p, String cust) {
        String[] id = p.getOrDefault("recipient_id", "").split("_", 2);
        String name = p.getOrDefault("recipient_name", "").trim();
        String mobile = p.getOrDefault("recipient_mobile", "").trim();
        JsonObject bank = bankByCode(s, p.getOrDefault("bank_id", ""));
        if (!s.ekoCustomers.containsKey(cust)) {
            return envelope("463", message(s, "noCustomer"), "-1", "1", new JsonObject());
        }
        if (id.length < 2 || !id[0].matches("\\d{6,20}") || id[1].length() < 4 || bank == null || name.isEmpty() || !mobile.matches("\\d{10}")) {
            return envelope("1", message(s, "badRecipient"), "-1", "1", new JsonObject());
        }
        String recipientId = id[0] + "_" + id[1].toUpperCase();
        for (JsonObject r : s.ekoRecipients) {
            if (r.get("cust_id").getAsString().equals(cust) && r.get("recipient_id").getAsString().equals(recipientId)) {
                return envelope("1", message(s, "recipientExists"), "-1", "1", new JsonObject());
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("cust_id", cust);
        r.addProperty("recipient_id", recipientId);
        r.addProperty("recipient_name", name);
        r.addProperty("recipient_mobile", mobile);
        r.addProperty("account", id[0]);
        r.addProperty("ifsc", id[1].toUpperCase());
        r.add("bank", bank.get("Bank_Name"));
        s.ekoRecipients.add(r);
        return envelope("0", String.format(message(s, "recipientAdded"), name), "43", "0", new JsonObject());
    }

    static JsonObject recipients(State s, String cust) {
        if (!s.ekoCustomers.containsKey(cust)) {
            return envelope("463", message(s, "noCustomer"), "-1", "1", new JsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : s.ekoRecipients) {
            if (!r.get("cust_id").getAsString().equals(cust)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("is_verified", "1");
            row.addProperty("is_otp_required", "0");
            row.add("recipient_id", r.get("recipient_id"));
            row.add("recipient_mobile", r.get("recipient_mobile"));
            row.add("recipient_name", r.get("recipient_name"));
            row.addProperty("recipient_id_type", "acc_ifsc");
            row.addProperty("allowed_channel", "0");
            row.addProperty("is_self_account", "0");
            row.addProperty("is_rblbc_recipient", "0");
            row.add("account", r.get("account"));
            row.addProperty("ifsc_status", "1");
            row.add("bank", r.get("bank"));
            row.addProperty("channel", "0");
            row.addProperty("is_imps_scheduled", "0");
            row.addProperty("available_channel", "0");
            row.add("ifsc", r.get("ifsc"));
            row.addProperty("account_type", "1");
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("recipient_list", list);
        return envelope("0", message(s, "recipientList"), "23", "0", data);
    }

    static JsonObject deleteRecipient(State s, Map<String, String> p, String cust) {
        String id = p.getOrDefault("recipient_id", "");
        for (JsonObject r : new ArrayList<>(s.ekoRecipients)) {
            if (r.get("recipient_id").getAsString().equals(id) && (cust.isEmpty() || r.get("cust_id").getAsString().equals(cust))) {
                s.ekoRecipients.remove(r);
                return envelope("0", String.format(message(s, "recipientDeleted"), r.get("recipient_name").getAsString()), "27", "0", new JsonObject());
            }
        }
        return envelope("1", message(s, "noRecipient"), "-1", "1", new JsonObject());
    }

    static JsonArray history(State s, String caller, String cust) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.ekoTransfers) {
            if (t.get("username").getAsString().equals(caller) && t.get("cust_id").getAsString().equals(cust)) {
                rows.add(0, t);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : rows) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "t_id"}) {
                row.add(key, t.get(key));
            }
            list.add(row);
        }
        return list;
    }

    static JsonObject failedTransfer(State s, String tid) {
        for (JsonObject t : s.ekoTransfers) {
            if (t.get("t_id").getAsString().equals(tid) && t.get("status").getAsString().equals("FAILED")) {
                return t;
            }
        }
        return null;
    }

    /** Refunds a failed transfer's amount to the DMR wallet once its OTP is given. */
    static JsonObject refund(State s, Map<String, String> p) {
        JsonObject t = failedTransfer(s, p.getOrDefault("t_id", ""));
        if (t == null) {
            return envelope("1", message(s, "noRefund"), "-1", "1", new JsonObject());
        }
        String key = "refund:" + t.get("t_id").getAsString();
        String otp = s.ekoOtps.get(key);
        if (otp == null || !otp.equals(p.getOrDefault("otp", "").trim())) {
            return envelope("302", message(s, "badOtp"), "-1", "1", new JsonObject());
        }
        s.ekoOtps.remove(key);
        JsonObject user = s.user(t.get("username").getAsString());
        user.addProperty("dmrbalance", State.money(new BigDecimal(user.get("dmrbalance").getAsString())
                .add(new BigDecimal(t.get("amount").getAsString()))));
        t.addProperty("status", "REFUNDED");
        return envelope("0", String.format(message(s, "refunded"), t.get("amount").getAsString()), "74", "0", new JsonObject());
    }

    static JsonObject remark(String status, String remark) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        return r;
    }

    /** Op 89: sends amt to the sender's recipient (field1) by field2's mode ("2" IMPS, "1" NEFT). */
    static JsonObject transfer(State s, String caller, Map<String, String> p) {
        if (caller == null) {
            return remark("FAILED", s.message("badToken"));
        }
        String cust = p.getOrDefault("mn", "");
        JsonObject c = s.ekoCustomers.get(cust);
        JsonObject recipient = null;
        for (JsonObject r : s.ekoRecipients) {
            if (r.get("cust_id").getAsString().equals(cust) && r.get("recipient_id").getAsString().equals(p.getOrDefault("field1", ""))) {
                recipient = r;
            }
        }
        if (c == null || recipient == null) {
            return remark("FAILED", message(s, "noRecipient"));
        }
        String mode = p.getOrDefault("field2", "").split("_")[0];
        if (!mode.equals("1") && !mode.equals("2")) {
            return remark("FAILED", message(s, "badMode"));
        }
        BigDecimal amt = MoneyEndpoints.amount(p.get("amt"));
        JsonObject settings = s.seed.getAsJsonObject("settings").getAsJsonObject("ekodmr");
        if (amt.compareTo(new BigDecimal(settings.get("minamt").getAsString())) < 0
                || amt.compareTo(new BigDecimal(settings.get("maxamt").getAsString())) > 0) {
            return remark("FAILED", settings.get("validationmessage").getAsString());
        }
        if (amt.compareTo(remaining(s, c)) > 0) {
            return remark("FAILED", message(s, "overLimit"));
        }
        JsonObject user = s.user(caller);
        BigDecimal balance = new BigDecimal(user.get("dmrbalance").getAsString());
        if (balance.compareTo(amt) < 0) {
            return remark("FAILED", s.message("lowBalance"));
        }
        user.addProperty("dmrbalance", State.money(balance.subtract(amt)));
        String tid = String.valueOf(s.nextTranId++);
        JsonObject t = new JsonObject();
        t.addProperty("username", caller);
        t.addProperty("cust_id", cust);
        t.add("acno", recipient.get("account"));
        t.add("ifsc", recipient.get("ifsc"));
        t.add("bank", recipient.get("bank"));
        t.addProperty("optxn", String.valueOf(500000000000L + Long.parseLong(tid)));
        // Every transfer that passes the checks is recorded as SUCCESS at once, although a real
        // IMPS or NEFT transfer can also fail or stay pending at the bank. FAILED rows therefore
        // come only from the seed, and they are the only ones load gives refund OTPs to.
        t.addProperty("status", "SUCCESS");
        t.addProperty("amount", State.money(amt));
        t.addProperty("timestamp", State.now());
        t.addProperty("t_id", tid);
        s.ekoTransfers.add(t);
        return remark("SUCCESS", String.format(message(s, "transferDone"), State.money(amt),
                recipient.get("recipient_name").getAsString(), mode.equals("2") ? "IMPS" : "NEFT", t.get("optxn").getAsString()));
    }

    /** Op 166 through /recharge: the holder of a known account, for the verification fee from the main wallet. */
    static JsonObject pennyDrop(State s, String caller, Map<String, String> p) {
        String mn = p.getOrDefault("mn", "");
        String ifsc = p.getOrDefault("field1", "").trim().toUpperCase();
        String acno = p.getOrDefault("field2", "").trim();
        if (caller == null) {
            return Endpoints.rechargeReply("", "FAILED", "{\"message\":\"" + s.message("badToken") + "\"}", "0.00", mn, ifsc);
        }
        JsonObject user = s.user(caller);
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString());
        BigDecimal fee = new BigDecimal(s.seed.getAsJsonObject("eko").get("verificationFee").getAsString());
        JsonObject account = null;
        // A real penny drop credits a small amount to the account and takes the holder's name from
        // the bank's reply. Here no money is sent: an account is known only if its number equals a
        // seeded one and the IFSC's first four letters, the bank code, equal that entry's.
        for (JsonElement e : s.seed.getAsJsonObject("eko").getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("account").getAsString().equals(acno) && ifsc.startsWith(a.get("ifsc").getAsString().substring(0, 4))) {
                account = a;
            }
        }
        String reqid = String.valueOf(s.nextTranId++);
        if (balance.compareTo(fee) < 0) {
            return Endpoints.rechargeReply(reqid, "FAILED", "{\"message\":\"" + s.message("lowBalance") + "\"}", State.money(balance), mn, ifsc);
        }
        if (account == null) {
            return Endpoints.rechargeReply(reqid, "FAILED", "{\"message\":\"" + message(s, "accountUnknown") + "\"}", State.money(balance), mn, ifsc);
        }
        balance = balance.subtract(fee);
        user.addProperty("balance", State.money(balance));
        JsonObject data = new JsonObject();
        data.add("recipient_name", account.get("recipient_name"));
        data.addProperty("account", acno);
        data.add("ifsc", account.get("ifsc"));
        data.add("bank", bankByCode(s, ifsc.substring(0, 4)) == null ? account.get("ifsc") : bankByCode(s, ifsc.substring(0, 4)).get("Bank_Name"));
        JsonObject remark = new JsonObject();
        remark.add("data", data);
        return Endpoints.rechargeReply(reqid, "SUCCESS", remark.toString(), State.money(balance), mn, ifsc);
    }
}
