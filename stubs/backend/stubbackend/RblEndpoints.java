/*
 * The stand-in backend's RBL money-transfer endpoints: /ws/rbldmr/ (keep-alive session,
 * senders looked up and registered, beneficiaries registered and deactivated with an OTP, history,
 * refunds of failed transfers with their OTP or claimed directly), /ws/mobile/v5/Recharge with
 * operator 89 (a transfer debiting the DMR wallet within the sender's monthly limit) and
 * /ws/mobile/v5/Rechargerbl (the account-holder check, for a fee). Seeded from the "rbldmr" part of
 * stubs/backend-data.json; the bank list comes from SpEndpoints. An issued OTP is kept in State.otps
 * under the sender's mobile, and Backend.sms() lists the SMS that carries it. Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

class RblEndpoints {

    static final String BASE = "/ws/rbldmr/";

    /** Fills the RBL state from the seed (called by State.load after the users). */
    static void load(State s, JsonObject data) {
        s.rblSenders.clear();
        s.nextRblId = 800001;
        for (JsonElement e : data.getAsJsonObject("rbldmr").getAsJsonArray("senders")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            s.rblSenders.put(c.get("Mobile").getAsString(), c);
        }
    }

    static String msg(State s, String key) {
        return s.seed.getAsJsonObject("rbldmr").getAsJsonObject("messages").get(key).getAsString();
    }

    /** The reply for an RBL path (or a Recharge call for operator 89), or null when it is not one. */
    static Object answer(State s, String path, Map<String, String> p) {
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        if (path.equals(Endpoints.API + "Recharge") && "89".equals(p.get("op"))) {
            return transfer(s, caller, p);
        }
        if (path.equals(Endpoints.API + "Rechargerbl")) {
            return verifyAccount(s, caller, p);
        }
        if (!path.startsWith(BASE)) {
            return null;
        }
        String name = path.substring(BASE.length());
        if (caller == null) {
            return name.equals("gethistory") ? "[]" : envelope(s, "1", s.message("badToken"));
        }
        JsonObject sender = s.rblSenders.get(p.getOrDefault("RemitterCode", p.getOrDefault("Mobile", "")).trim());
        switch (name) {
            case "KeepAlive":
                return envelope(s, "0", msg(s, "alive"));
            case "QueryRegistration":
                return query(s, sender);
            case "SenderRegistration":
                return register(s, sender, p);
            case "QueryBeneficiaryList":
                return beneficiaries(s, sender);
            case "BeneficiaryRegistration":
                return addBeneficiary(s, sender, p);
            case "ReSendBeneficiaryRegistrationOTP":
                return resendOtp(s, sender, p);
            case "ValidateBeneficiaryRegistration":
                return validateRegistration(s, sender, p);
            case "DeactivateBeneficiary":
                return deactivate(s, sender, p);
            case "ValidateDeactivateBeneficiary":
                return validateDeactivate(s, sender, p);
            case "gethistory":
                return history(sender);
            case "RefundTransaction":
                return refund(s, sender, p);
            case "ValidateRefundTransaction":
                return validateRefund(s, caller, sender, p, true);
            case "ValidateRefundTransactionAcVerify":
                return validateRefund(s, caller, sender, p, false);
            default:
                return null;
        }
    }

    /** The common reply: code, the session id (one per login token) and a message. */
    static JsonObject envelope(State s, String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("ResponseCode", code);
        r.addProperty("SessionID", "RBLS" + s.nextRblId);
        r.addProperty("ResponseMessage", message);
        return r;
    }

    static String issueOtp(State s, String mobile) {
        String otp = s.sms(mobile, "%s is your OTP.", String.valueOf(100000 + Endpoints.RANDOM.nextInt(900000)));
        s.otps.put(mobile, otp);
        return otp;
    }

    static boolean otpMatches(State s, String mobile, Map<String, String> p) {
        String otp = s.otps.get(mobile);
        if (otp == null || !otp.equals(p.getOrDefault("OTP", "").trim())) {
            return false;
        }
        s.otps.remove(mobile);
        return true;
    }

    static JsonObject query(State s, JsonObject sender) {
        if (sender == null) {
            return envelope(s, "1", msg(s, "senderUnknown"));
        }
        JsonObject r = envelope(s, "0", msg(s, "senderFound"));
        String[] keys = {"FirstName", "MiddleName", "LastName", "Mobile", "Email", "Address1", "Address2",
                "MotherMaidenName", "City", "State", "PinCode", "DateOfBirth", "Gender"};
        for (String k : keys) {
            r.addProperty(k, sender.has(k) ? sender.get(k).getAsString() : "");
        }
        r.addProperty("Name", (sender.get("FirstName").getAsString() + " " + sender.get("LastName").getAsString()).trim());
        r.addProperty("AvailLimit", sender.get("AvailLimit").getAsString());
        r.addProperty("TransactionRefNo", "Q" + (s.nextRblId++));
        r.addProperty("QueryRefNo", "Q" + (s.nextRblId++));
        r.addProperty("ProductCode", "DMT");
        r.addProperty("TransactionStatus", "SUCCESS");
        return r;
    }

    static JsonObject register(State s, JsonObject sender, Map<String, String> p) {
        String mobile = p.getOrDefault("Mobile", "").trim();
        String first = p.getOrDefault("FirstName", "").trim();
        if (!mobile.matches("[6-9][0-9]{9}")) {
            return envelope(s, "1", s.message("badMobile"));
        }
        // A known mobile is the lookup: success, and the stored sender stays as it is.
        if (sender != null) {
            return envelope(s, "0", msg(s, "senderExists"));
        }
        if (first.isEmpty()) {
            return envelope(s, "1", msg(s, "badName"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("Mobile", mobile);
        c.addProperty("FirstName", first);
        c.addProperty("LastName", p.getOrDefault("LastName", "").trim());
        c.addProperty("Gender", p.getOrDefault("Gender", "MALE"));
        c.addProperty("DateOfBirth", p.getOrDefault("DateOfBirth", ""));
        c.addProperty("PinCode", p.getOrDefault("Pincode", "").trim());
        c.add("AvailLimit", s.seed.getAsJsonObject("rbldmr").get("monthlyLimit"));
        c.add("beneficiaries", new JsonArray());
        c.add("transactions", new JsonArray());
        s.rblSenders.put(mobile, c);
        return envelope(s, "0", String.format(msg(s, "registered"), mobile));
    }

    static JsonObject beneficiaries(State s, JsonObject sender) {
        if (sender == null) {
            return envelope(s, "1", msg(s, "senderUnknown"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : sender.getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.remove("TransactionRefNo");
            list.add(b);
        }
        JsonObject details = new JsonObject();
        details.add("BeneficiaryDetail", list);
        JsonObject r = envelope(s, "0", msg(s, "beneList"));
        r.add("BeneficiaryDetails", details);
        return r;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject beneficiary(JsonObject sender, Map<String, String> p) {
        return sender == null ? null
                : find(sender.getAsJsonArray("beneficiaries"), "BeneficiaryCode", p.getOrDefault("BeneficiaryCode", ""));
    }

    static JsonObject addBeneficiary(State s, JsonObject sender, Map<String, String> p) {
        String acno = p.getOrDefault("BankAccountNumber", "").trim();
        String ifsc = p.getOrDefault("BankIfscode", "").trim().toUpperCase();
        String name = p.getOrDefault("Name", "").trim();
        if (sender == null) {
            return envelope(s, "1", msg(s, "senderUnknown"));
        }
        if (!acno.matches("[0-9]{9,18}")) {
            return envelope(s, "1", msg(s, "badAccount"));
        }
        JsonObject bank = SpEndpoints.bank(s, ifsc);
        if (bank == null) {
            return envelope(s, "1", msg(s, "badIfsc"));
        }
        JsonObject b = new JsonObject();
        String id = String.valueOf(s.nextRblId++);
        b.addProperty("Name", name);
        b.add("BankName", bank.get("bankname"));
        b.add("BankBranch", bank.get("branchname"));
        b.add("BankCity", bank.get("city"));
        b.addProperty("BankIfscode", ifsc);
        b.addProperty("BankAccountNumber", acno);
        b.addProperty("BeneficiaryType", "1");
        b.addProperty("BeneficiaryCode", "RB" + id);
        b.addProperty("Status", "PENDING");
        b.addProperty("OrgTransRefNum", "TR" + id);
        b.addProperty("OrgAckNo", "ACK" + id);
        b.addProperty("TransactionRefNo", "TR" + id);
        sender.getAsJsonArray("beneficiaries").add(b);
        issueOtp(s, sender.get("Mobile").getAsString());
        JsonObject r = envelope(s, "0", String.format(msg(s, "otpSent"), sender.get("Mobile").getAsString()));
        r.addProperty("TransactionRefNo", "TR" + id);
        r.addProperty("AckNo", "ACK" + id);
        r.addProperty("BeneficiaryCode", "RB" + id);
        return r;
    }

    static JsonObject resendOtp(State s, JsonObject sender, Map<String, String> p) {
        JsonObject b = beneficiary(sender, p);
        if (b == null || b.get("Status").getAsString().equals("ACTIVE")) {
            return envelope(s, "1", msg(s, "beneUnknown"));
        }
        String mobile = sender.get("Mobile").getAsString();
        return envelope(s, "0", String.format(msg(s, "otpResent"), mobile, issueOtp(s, mobile)));
    }

    static JsonObject validateRegistration(State s, JsonObject sender, Map<String, String> p) {
        JsonObject b = beneficiary(sender, p);
        if (b == null) {
            return envelope(s, "1", msg(s, "beneUnknown"));
        }
        if (!otpMatches(s, sender.get("Mobile").getAsString(), p)) {
            return envelope(s, "1", msg(s, "otpWrong"));
        }
        b.addProperty("Status", "ACTIVE");
        return envelope(s, "0", String.format(msg(s, "beneActive"), b.get("Name").getAsString()));
    }

    static JsonObject deactivate(State s, JsonObject sender, Map<String, String> p) {
        JsonObject b = beneficiary(sender, p);
        if (b == null) {
            return envelope(s, "1", msg(s, "beneUnknown"));
        }
        issueOtp(s, sender.get("Mobile").getAsString());
        return envelope(s, "0", String.format(msg(s, "otpSent"), sender.get("Mobile").getAsString()));
    }

    static JsonObject validateDeactivate(State s, JsonObject sender, Map<String, String> p) {
        JsonObject b = beneficiary(sender, p);
        if (b == null) {
            return envelope(s, "1", msg(s, "beneUnknown"));
        }
        if (!otpMatches(s, sender.get("Mobile").getAsString(), p)) {
            return envelope(s, "1", msg(s, "otpWrong"));
        }
        sender.getAsJsonArray("beneficiaries").remove(b);
        return envelope(s, "0", String.format(msg(s, "beneRemoved"), b.get("Name").getAsString()));
    }

    static JsonArray history(JsonObject sender) {
        JsonArray rows = new JsonArray();
        if (sender == null) {
            return rows;
        }
        JsonArray all = sender.getAsJsonArray("transactions");
        // Newest first.
        for (int i = all.size() - 1; i >= 0; i--) {
            rows.add(all.get(i));
        }
        return rows;
    }

    static JsonObject recharge(String status, String remark, String balance, String mn, String field1) {
        JsonObject r = new JsonObject();
        r.addProperty("reqid", "");
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        r.addProperty("balance", balance);
        r.addProperty("mn", mn);
        r.addProperty("field1", field1);
        r.addProperty("ec", status.equals("FAILED") ? "1" : "0");
        return r;
    }

    /** Operator 89: debits the DMR wallet and the sender's monthly limit, and records the transfer. */
    static JsonObject transfer(State s, String caller, Map<String, String> p) {
        String mn = p.getOrDefault("mn", "").trim();
        String field1 = p.getOrDefault("field1", "");
        if (caller == null) {
            return recharge("FAILED", s.message("badToken"), "0.00", mn, field1);
        }
        JsonObject user = s.user(caller);
        BigDecimal wallet = new BigDecimal(user.get("dmrbalance").getAsString());
        JsonObject sender = s.rblSenders.get(mn);
        String code = field1.contains("_") ? field1.substring(0, field1.indexOf('_')) : field1;
        JsonObject b = sender == null ? null : find(sender.getAsJsonArray("beneficiaries"), "BeneficiaryCode", code);
        if (b == null || !b.get("Status").getAsString().equals("ACTIVE")) {
            return recharge("FAILED", msg(s, sender == null ? "senderUnknown" : "beneUnknown"), State.money(wallet), mn, field1);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amt", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JsonObject limits = s.seed.getAsJsonObject("settings").getAsJsonObject("rbldmr");
        BigDecimal min = new BigDecimal(limits.get("minamt").getAsString());
        BigDecimal max = new BigDecimal(limits.get("maxamt").getAsString());
        BigDecimal limit = new BigDecimal(sender.get("AvailLimit").getAsString());
        if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            return recharge("FAILED", String.format(s.message("amountLimits"), State.money(min), State.money(max)),
                    State.money(wallet), mn, field1);
        }
        if (amount.compareTo(limit) > 0) {
            return recharge("FAILED", msg(s, "overLimit"), State.money(wallet), mn, field1);
        }
        if (wallet.compareTo(amount) < 0) {
            return recharge("FAILED", msg(s, "lowBalance"), State.money(wallet), mn, field1);
        }
        String balance = State.money(wallet.subtract(amount));
        user.addProperty("dmrbalance", balance);
        sender.addProperty("AvailLimit", limit.subtract(amount).toBigInteger().toString());
        String mode = p.getOrDefault("field2", "IMPS");
        String id = String.valueOf(s.nextRblId++);
        String status = mode.equals("NEFT") ? "PENDING" : "SUCCESS";
        JsonObject row = new JsonObject();
        row.add("BankAccountNumber", b.get("BankAccountNumber"));
        row.add("BankIfscode", b.get("BankIfscode"));
        row.add("BankName", b.get("BankName"));
        row.addProperty("UTR", status.equals("SUCCESS") ? "UTR" + id : "");
        row.addProperty("status", status);
        row.addProperty("amount", State.money(amount));
        row.addProperty("timestamp", State.now());
        row.addProperty("tranid", id);
        row.addProperty("AckNo", "ACK" + id);
        row.addProperty("transfertype", mode);
        row.add("BeneficiaryCode", b.get("BeneficiaryCode"));
        row.addProperty("username", caller);
        sender.getAsJsonArray("transactions").add(row);
        JsonObject r = recharge(status, String.format(msg(s, status.equals("SUCCESS") ? "sent" : "pending"),
                State.money(amount), b.get("Name").getAsString(), mode), balance, mn, field1);
        r.addProperty("reqid", id);
        return r;
    }

    /** Operator 166 check of an account: the bank's name for its holder, for the validation fee. */
    static JsonObject verifyAccount(State s, String caller, Map<String, String> p) {
        String field1 = p.getOrDefault("field1", "");
        String mn = p.getOrDefault("mn", "");
        if (caller == null) {
            return recharge("FAILED", s.message("badToken"), "0.00", mn, field1);
        }
        JsonObject user = s.user(caller);
        String balance = user.get("dmrbalance").getAsString();
        String[] bank = p.getOrDefault("field2", "").split("_", 2);
        if (bank.length < 2 || SpEndpoints.bank(s, bank[0].trim().toUpperCase()) == null
                || !bank[1].trim().matches("[0-9]{9,18}")) {
            return recharge("FAILED", msg(s, "badAccount"), balance, mn, field1);
        }
        BigDecimal fee = new BigDecimal(s.seed.getAsJsonObject("rbldmr").get("validationFee").getAsString());
        BigDecimal wallet = new BigDecimal(balance);
        if (wallet.compareTo(fee) < 0) {
            return recharge("FAILED", msg(s, "lowBalance"), balance, mn, field1);
        }
        balance = State.money(wallet.subtract(fee));
        user.addProperty("dmrbalance", balance);
        JsonElement holder = s.seed.getAsJsonObject("rbldmr").getAsJsonObject("holders").get(bank[1].trim());
        String name = holder != null ? holder.getAsString()
                : (field1.contains("_") ? field1.substring(0, field1.lastIndexOf('_')) : field1).toUpperCase();
        return recharge("SUCCESS", msg(s, "verified"), balance, mn, name);
    }

    static JsonObject transaction(JsonObject sender, Map<String, String> p) {
        return sender == null ? null
                : find(sender.getAsJsonArray("transactions"), "tranid", p.getOrDefault("OriginalTransactionRefNo", ""));
    }

    static JsonObject refund(State s, JsonObject sender, Map<String, String> p) {
        JsonObject tx = transaction(sender, p);
        if (tx == null || !tx.get("status").getAsString().equals("CLAIMREFUND")) {
            return envelope(s, "1", msg(s, "notRefundable"));
        }
        issueOtp(s, sender.get("Mobile").getAsString());
        return envelope(s, "0", String.format(msg(s, "otpSent"), sender.get("Mobile").getAsString()));
    }

    /** Credits a failed transfer awaiting its refund (CLAIMREFUND) back to the wallet and the limit. */
    static JsonObject validateRefund(State s, String caller, JsonObject sender, Map<String, String> p, boolean withOtp) {
        JsonObject tx = transaction(sender, p);
        if (tx == null || !tx.get("status").getAsString().equals("CLAIMREFUND")) {
            return envelope(s, "1", msg(s, "notRefundable"));
        }
        if (withOtp && !otpMatches(s, sender.get("Mobile").getAsString(), p)) {
            return envelope(s, "1", msg(s, "otpWrong"));
        }
        BigDecimal amount = new BigDecimal(tx.get("amount").getAsString());
        JsonObject user = s.user(tx.has("username") ? tx.get("username").getAsString() : caller);
        user.addProperty("dmrbalance", State.money(new BigDecimal(user.get("dmrbalance").getAsString()).add(amount)));
        sender.addProperty("AvailLimit",
                new BigDecimal(sender.get("AvailLimit").getAsString()).add(amount).toBigInteger().toString());
        tx.addProperty("status", "REFUNDED");
        return envelope(s, "0", String.format(msg(s, "refunded"), State.money(amount)));
    }
}
