/*
 * The stand-in backend's iPay money-transfer endpoints: under /ws/ipaydmrv2/ the
 * remitters (monthly limit, KYC state, registration with an OTP), their beneficiaries (activation
 * and removal with an OTP), bank lookup by account, history and remitter KYC; under /ws/ipaykycv2/
 * the agent e-KYC OTP; /ws/mobile/v5/Recharge for operator 504 the penny drop (fee from the main
 * wallet); /ws/mobile/v5/rechargeipay the transfer (debits the DMR wallet, uses up the limit).
 * Seed: the "ipay" section of stubs/backend-data.json. Replies carry the keys the ipay parsers read
 * (shared/endpoints-dmr.md §4-5). Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

class IpayEndpoints {

    static final String DMR = "/ws/ipaydmrv2/";
    static final String KYC = "/ws/ipaykycv2/";
    static final String PENNY_DROP = Endpoints.API + "Recharge";
    static final String TRANSFER = Endpoints.API + "rechargeipay";
    static final String DISCOUNT = Endpoints.API + "calculatediscount";

    /** Fills the iPay state from the seed (called by State.load). */
    static void load(State s, JsonObject data) {
        s.ipayRemitters.clear();
        s.ipayBeneficiaries.clear();
        s.ipayTransfers.clear();
        s.ipayOtps.clear();
        s.nextIpayId = 7001;
        JsonObject ipay = data.getAsJsonObject("ipay");
        for (JsonElement e : ipay.getAsJsonArray("remitters")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            s.ipayRemitters.put(r.get("mobile").getAsString(), r);
        }
        for (JsonElement e : ipay.getAsJsonArray("beneficiaries")) {
            s.ipayBeneficiaries.add(e.getAsJsonObject().deepCopy());
        }
    }

    static Object answer(State s, String path, Map<String, String> p) {
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        // Op 504 gets its holder name only from the fixed "accounts" list in the seed, and any
        // other account fails as not found. A real penny drop instead sends a small credit to the
        // account through the bank and reads the holder name from the bank's reply.
        if (path.equals(PENNY_DROP) && "504".equals(p.get("op"))) {
            return pennyDrop(s, caller, p);
        }
        if (path.equals(TRANSFER)) {
            return transfer(s, caller, p);
        }
        if (path.equals(DISCOUNT)) {
            BigDecimal fee = new BigDecimal(ipay(s).get("verificationFee").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("amt", p.getOrDefault("amt", "1"));
            r.addProperty("discount", "0.00");
            r.addProperty("returnonsurcharge", "0.00");
            r.addProperty("total", State.money(fee));
            return r;
        }
        if (path.startsWith(KYC)) {
            return agentKyc(s, caller, path.substring(KYC.length()), p);
        }
        if (!path.startsWith(DMR)) {
            return null;
        }
        String name = path.substring(DMR.length());
        if (caller == null) {
            return name.equals("gethistoryipaydmr") ? "[]" : envelope("ERR", s.message("badToken"), null);
        }
        switch (name) {
            case "remitter_details":
                return details(s, p.getOrDefault("mobile", ""));
            case "remitter":
                return p.containsKey("name") ? register(s, p) : details(s, p.getOrDefault("mobile", ""));
            case "remitter_validate":
                return validateRemitter(s, p);
            case "bank_details":
                return banks(s, p.getOrDefault("account", ""));
            case "gethistoryipaydmr":
                return history(s, caller, p.getOrDefault("remitter_id", ""));
            case "beneficiary_register":
                return addBeneficiary(s, p);
            case "beneficiary_resend_otp": {
                JsonObject b = beneficiary(s, p.getOrDefault("beneficiary_id", ""));
                if (b == null) {
                    return otpEnvelope("ERR", "Beneficiary not found", "0", "");
                }
                s.ipayOtps.put("ben:" + b.get("id").getAsString(), otp(s, b.get("remitter").getAsString()));
                return otpEnvelope("OTP", "OTP sent to the remitter's mobile", "1", b.get("id").getAsString());
            }
            case "beneficiary_register_validate": {
                JsonObject b = beneficiary(s, p.getOrDefault("beneficiary_id", ""));
                if (b == null || !checkOtp(s, "ben:" + b.get("id").getAsString(), p)) {
                    return envelope("ERR", "Invalid OTP", null);
                }
                b.addProperty("status", "1");
                return envelope("TXN", "Beneficiary activated", null);
            }
            case "beneficiary_remove": {
                JsonObject b = beneficiary(s, p.getOrDefault("beneficiary_id", ""));
                if (b == null) {
                    return otpEnvelope("ERR", "Beneficiary not found", "0", "");
                }
                String ref = "R" + b.get("id").getAsString();
                s.ipayOtps.put("del:" + ref, otp(s, b.get("remitter").getAsString()));
                return otpEnvelope("OTP", "OTP sent to the remitter's mobile", "1", ref);
            }
            case "beneficiary_remove_validate": {
                String ref = p.getOrDefault("beneficiary_id", "");
                if (!checkOtp(s, "del:" + ref, p)) {
                    return envelope("ERR", "Invalid OTP", null);
                }
                s.ipayBeneficiaries.remove(beneficiary(s, ref.substring(1)));
                return envelope("TXN", "Beneficiary deleted", null);
            }
            case "kyc_remitter": {
                JsonObject r = s.ipayRemitters.get(p.getOrDefault("mobile_number", ""));
                // This stub accepts any 12 digits as an Aadhaar number. Real Aadhaar numbers end
                // in a Verhoeff check digit, which this stub never checks.
                if (r == null || !p.getOrDefault("aadhaar_number", "").matches("\\d{12}")) {
                    return envelope("ERR", "Invalid Aadhaar number", null);
                }
                s.ipayOtps.put("rkyc:" + r.get("mobile").getAsString(), otp(s, r.get("mobile").getAsString()));
                return envelope("TXN", "OTP sent to the Aadhaar linked mobile", null);
            }
            case "kyc_remitter_validate": {
                JsonObject r = s.ipayRemitters.get(p.getOrDefault("mobile_number", ""));
                if (r == null || !checkOtp(s, "rkyc:" + r.get("mobile").getAsString(), p)) {
                    return envelope("ERR", "Invalid OTP", null);
                }
                if (p.getOrDefault("aadhaar_card", "").isEmpty()) {
                    return envelope("ERR", "Aadhaar photo missing", null);
                }
                // The documents now wait for approval (kycstatus stays "0").
                r.addProperty("kycdocs", "UPLOADED");
                return envelope("TXN", "KYC submitted for approval", null);
            }
            default:
                return null;
        }
    }

    /** The pending iPay OTP under key ("ben:<id>", "del:<ref>", "rem:<mobile>", "rkyc:<mobile>", "agent:<user>"), or null. */
    static String otpFor(State s, String key) {
        return s.ipayOtps.get(key);
    }

    static JsonObject ipay(State s) {
        return s.seed.getAsJsonObject("ipay");
    }

    static String otp(State s, String mobile) {
        return s.sms(mobile, "%s is your OTP.", String.valueOf(100000 + Endpoints.RANDOM.nextInt(900000)));
    }

    static boolean checkOtp(State s, String key, Map<String, String> p) {
        String otp = s.ipayOtps.get(key);
        if (otp == null || !otp.equals(p.getOrDefault("otp", "").trim())) {
            return false;
        }
        s.ipayOtps.remove(key);
        return true;
    }

    static JsonObject envelope(String code, String status, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("statuscode", code);
        r.addProperty("status", status);
        r.addProperty("actcode", "");
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    static JsonObject otpEnvelope(String code, String status, String otp, String ref) {
        JsonObject data = new JsonObject();
        data.addProperty("otp", otp);
        data.addProperty("otpReference", ref);
        return envelope(code, status, data);
    }

    static JsonObject beneficiary(State s, String id) {
        for (JsonObject b : s.ipayBeneficiaries) {
            if (b.get("id").getAsString().equals(id)) {
                return b;
            }
        }
        return null;
    }

    static int consumed(State s, String mobile) {
        BigDecimal used = BigDecimal.ZERO;
        for (JsonObject t : s.ipayTransfers) {
            if (t.get("cust_id").getAsString().equals(mobile) && !t.get("status").getAsString().equals("FAILED")) {
                used = used.add(new BigDecimal(t.get("amount").getAsString()));
            }
        }
        return used.intValue();
    }

    static int remaining(State s, JsonObject r) {
        return Math.max(0, Integer.parseInt(r.get("limit").getAsString()) - consumed(s, r.get("mobile").getAsString()));
    }

    static JsonObject details(State s, String mobile) {
        JsonObject r = s.ipayRemitters.get(mobile);
        if (r == null) {
            return envelope("RNF", "Remitter not found", null);
        }
        JsonObject rem = new JsonObject();
        rem.add("id", r.get("id"));
        rem.add("is_verified", r.get("is_verified"));
        JsonObject data = new JsonObject();
        data.add("remitter", rem);
        JsonObject reply = envelope("TXN", "Transaction Successful", data);
        reply.add("actcode", r.get("actcode"));
        if (r.get("is_verified").getAsString().equals("0")) {
            // An unverified remitter gets an OTP to verify with on the next screen.
            s.ipayOtps.put("rem:" + mobile, otp(s, mobile));
            return reply;
        }
        int consumed = consumed(s, mobile);
        int remaining = remaining(s, r);
        rem.addProperty("name", r.get("firstname").getAsString() + " " + r.get("lastname").getAsString());
        rem.addProperty("mobile", mobile);
        for (String k : new String[]{"address", "pincode", "city", "state", "kycstatus", "kycdocs", "firstname", "lastname"}) {
            rem.add(k, r.get(k));
        }
        rem.addProperty("consumedlimit", String.valueOf(consumed));
        rem.addProperty("remaininglimit", String.valueOf(remaining));
        rem.addProperty("perm_txn_limit", ipay(s).get("perTxnLimit").getAsString());
        JsonArray bens = new JsonArray();
        for (JsonObject b : s.ipayBeneficiaries) {
            if (b.get("remitter").getAsString().equals(mobile)) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "account", "bank", "ifsc", "status"}) {
                    o.add(k, b.get(k));
                }
                o.addProperty("mobile", mobile);
                o.addProperty("imps", "1");
                o.addProperty("last_success_date", "");
                o.addProperty("last_success_name", "");
                o.addProperty("last_success_imps", "");
                bens.add(o);
            }
        }
        data.add("beneficiary", bens);
        JsonObject lim = new JsonObject();
        lim.addProperty("code", "1");
        lim.addProperty("status", "1");
        JsonObject mode = new JsonObject();
        mode.addProperty("imps", "1");
        mode.addProperty("neft", "1");
        lim.add("mode", mode);
        JsonObject amounts = new JsonObject();
        amounts.add("total", r.get("limit"));
        amounts.addProperty("consumed", String.valueOf(consumed));
        amounts.addProperty("remaining", String.valueOf(remaining));
        lim.add("limit", amounts);
        JsonArray limits = new JsonArray();
        limits.add(lim);
        data.add("remitter_limit", limits);
        return reply;
    }

    static JsonObject register(State s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        String first = p.getOrDefault("name", "").trim();
        String last = p.getOrDefault("surname", "").trim();
        String pincode = p.getOrDefault("pincode", "").trim();
        if (!mobile.matches("\\d{10}") || first.isEmpty() || !pincode.matches("\\d{6}")) {
            return envelope("ERR", "Enter the name, surname and a 6-digit pincode", null);
        }
        JsonObject r = s.ipayRemitters.get(mobile);
        if (r != null && r.get("is_verified").getAsString().equals("1") && !r.get("actcode").getAsString().equals("IRN")) {
            return envelope("ERR", "Remitter already registered", null);
        }
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", String.valueOf(s.nextIpayId++));
            r.addProperty("mobile", mobile);
            r.addProperty("limit", ipay(s).get("monthlyLimit").getAsString());
            r.addProperty("kycstatus", "0");
            r.addProperty("kycdocs", "REQUIRED");
            r.addProperty("address", "");
            r.addProperty("city", "");
            r.addProperty("state", "");
            s.ipayRemitters.put(mobile, r);
        }
        r.addProperty("firstname", first);
        r.addProperty("lastname", last);
        r.addProperty("pincode", pincode);
        r.addProperty("is_verified", "0");
        r.addProperty("actcode", "");
        s.ipayOtps.put("rem:" + mobile, otp(s, mobile));
        JsonObject rem = new JsonObject();
        rem.add("id", r.get("id"));
        JsonObject data = new JsonObject();
        data.add("remitter", rem);
        return envelope("TXN", "OTP sent to the remitter's mobile", data);
    }

    static JsonObject validateRemitter(State s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        JsonObject r = s.ipayRemitters.get(mobile);
        if (r == null || !r.get("id").getAsString().equals(p.getOrDefault("remitter_id", ""))) {
            return envelope("RNF", "Remitter not found", null);
        }
        if (!checkOtp(s, "rem:" + mobile, p)) {
            return envelope("ERR", "Invalid OTP", null);
        }
        r.addProperty("is_verified", "1");
        JsonObject rem = new JsonObject();
        rem.add("id", r.get("id"));
        rem.add("is_verified", r.get("is_verified"));
        JsonObject data = new JsonObject();
        data.add("remitter", rem);
        return envelope("TXN", "Remitter verified", data);
    }

    /** The banks whose account numbers start with the prefix the seed gives them. */
    static JsonObject banks(State s, String account) {
        JsonArray list = new JsonArray();
        String type = "1";
        for (JsonElement e : ipay(s).getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (account.startsWith(b.get("prefix").getAsString())) {
                JsonObject o = b.deepCopy();
                o.remove("prefix");
                o.remove("type");
                type = b.get("type").getAsString();
                list.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("statuscode", list.size() == 0 ? "ERR" : "TXN");
        r.addProperty("status", list.size() == 0 ? "No bank found for this account" : "Transaction Successful");
        r.addProperty("type", type);
        r.add("data", list);
        return r;
    }

    static JsonObject addBeneficiary(State s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        JsonObject r = s.ipayRemitters.get(mobile);
        String acno = p.getOrDefault("benificiary_account_no", "").trim();
        String ifsc = p.getOrDefault("benificiary_ifsc", "").trim().toUpperCase();
        String name = p.getOrDefault("benificiary_name", "").trim();
        JsonObject bank = null;
        for (JsonElement e : ipay(s).getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p.getOrDefault("bankid", ""))) {
                bank = e.getAsJsonObject();
            }
        }
        if (r == null) {
            return envelope("RNF", "Remitter not found", null);
        }
        // Any 11 characters pass as an IFSC here, and the only check is the length. A real IFSC is
        // four bank letters, a zero and six branch characters.
        if (bank == null || acno.length() < 5 || ifsc.length() != 11 || name.isEmpty()) {
            return envelope("ERR", "Enter the account number, bank, IFSC and name", null);
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", String.valueOf(s.nextIpayId++));
        b.addProperty("remitter", mobile);
        b.addProperty("name", name);
        b.addProperty("account", acno);
        b.add("bank", bank.get("bank_name"));
        b.addProperty("ifsc", ifsc);
        b.addProperty("status", "0");
        s.ipayBeneficiaries.add(b);
        s.ipayOtps.put("ben:" + b.get("id").getAsString(), otp(s, b.get("remitter").getAsString()));
        JsonObject rem = new JsonObject();
        rem.add("id", r.get("id"));
        JsonObject ben = new JsonObject();
        ben.add("id", b.get("id"));
        ben.add("status", b.get("status"));
        JsonObject data = new JsonObject();
        data.add("remitter", rem);
        data.add("beneficiary", ben);
        return envelope("TXN", "Beneficiary added, activate it with the OTP", data);
    }

    static Object history(State s, String caller, String mobile) {
        JsonArray list = new JsonArray();
        for (int i = s.ipayTransfers.size() - 1; i >= 0; i--) {
            JsonObject t = s.ipayTransfers.get(i);
            if (t.get("username").getAsString().equals(caller) && t.get("cust_id").getAsString().equals(mobile)) {
                JsonObject o = t.deepCopy();
                o.remove("username");
                list.add(o);
            }
        }
        return list.size() == 0 ? "[]" : list;
    }

    /** Op 504 through /Recharge: the holder of a known account, for the verification fee from the main wallet. */
    static JsonObject pennyDrop(State s, String caller, Map<String, String> p) {
        String mn = p.getOrDefault("mn", "");
        String acno = p.getOrDefault("field1", "").trim();
        String reqid = p.getOrDefault("reqid", "");
        if (caller == null) {
            return Endpoints.rechargeReply(reqid, "FAILED", s.message("badToken"), "0.00", mn, "");
        }
        JsonObject user = s.user(caller);
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString());
        BigDecimal fee = new BigDecimal(ipay(s).get("verificationFee").getAsString());
        String holder = null;
        for (JsonElement e : ipay(s).getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(acno)) {
                holder = e.getAsJsonObject().get("name").getAsString();
            }
        }
        if (balance.compareTo(fee) < 0) {
            return Endpoints.rechargeReply(reqid, "FAILED", s.message("lowBalance"), State.money(balance), mn, "");
        }
        if (holder == null) {
            return Endpoints.rechargeReply(reqid, "FAILED", "Account not found at the bank", State.money(balance), mn, "");
        }
        balance = balance.subtract(fee);
        user.addProperty("balance", State.money(balance));
        return Endpoints.rechargeReply(reqid, "SUCCESS", "Account verified: " + holder, State.money(balance), mn, holder);
    }

    static JsonObject remark(String status, String remark) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        return r;
    }

    /** Op 503 through /rechargeipay: the transfer to an active beneficiary from the DMR wallet. */
    static JsonObject transfer(State s, String caller, Map<String, String> p) {
        if (caller == null) {
            return remark("FAILED", s.message("badToken"));
        }
        String mobile = p.getOrDefault("mn", "");
        JsonObject r = s.ipayRemitters.get(mobile);
        JsonObject b = beneficiary(s, p.getOrDefault("field1", ""));
        if (r == null || b == null || !b.get("remitter").getAsString().equals(mobile) || !b.get("status").getAsString().equals("1")) {
            return remark("FAILED", "Beneficiary not found or not active");
        }
        String mode = p.getOrDefault("field2", "");
        // Both IMPS and NEFT are recorded as SUCCESS at once. Real NEFT settles in half-hourly
        // batches rather than instantly, as IMPS does.
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) {
            return remark("FAILED", "Choose IMPS or NEFT");
        }
        BigDecimal amt = MoneyEndpoints.amount(p.get("amt"));
        if (amt.signum() <= 0 || amt.compareTo(new BigDecimal(remaining(s, r))) > 0) {
            return remark("FAILED", "Amount exceeds the remitter's remaining limit");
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
        t.add("acno", b.get("account"));
        t.add("ifsc", b.get("ifsc"));
        t.add("bank", b.get("bank"));
        t.addProperty("optxn", String.valueOf(600000000000L + Long.parseLong(tid)));
        t.addProperty("status", "SUCCESS");
        t.addProperty("amount", State.money(amt));
        t.addProperty("timestamp", State.now());
        t.addProperty("tranid", tid);
        t.addProperty("ipay_id", "IP" + tid);
        t.addProperty("cust_id", mobile);
        t.addProperty("type", mode);
        s.ipayTransfers.add(t);
        return remark("SUCCESS", "Rs " + State.money(amt) + " sent to " + b.get("name").getAsString() + " by " + mode
                + ", bank ref " + t.get("optxn").getAsString());
    }

    /** Agent e-KYC: initiate sends an OTP, validate checks it and approves the agent. */
    static JsonObject agentKyc(State s, String caller, String name, Map<String, String> p) {
        JsonObject r = new JsonObject();
        if (caller == null) {
            r.addProperty("statuscode", "ERR");
            r.addProperty("status", s.message("badToken"));
            return r;
        }
        switch (name) {
            case "initiate": {
                if (!p.getOrDefault("aadhaarnumber", "").matches("\\d{12}")
                        || !p.getOrDefault("pancard", "").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) {
                    r.addProperty("statuscode", "ERR");
                    r.addProperty("status", "Invalid PAN or Aadhaar number");
                    return r;
                }
                // A resend keeps the pending reference: the app submits the first one.
                String ref = s.ipayOtps.getOrDefault("agentref:" + caller, String.valueOf(s.nextIpayId++));
                s.ipayOtps.put("agent:" + caller, otp(s, caller));
                s.ipayOtps.put("agentref:" + caller, ref);
                JsonObject data = new JsonObject();
                data.addProperty("aadhaar", p.get("aadhaarnumber"));
                data.addProperty("otpReferenceID", ref);
                data.addProperty("hash", "h" + ref);
                r.addProperty("statuscode", "TXN");
                r.addProperty("status", "OTP sent to the Aadhaar linked mobile");
                r.addProperty("timestamp", State.now());
                r.addProperty("ipay_uuid", "UUID" + ref);
                r.addProperty("orderid", ref);
                r.addProperty("environment", "standin");
                r.add("data", data);
                return r;
            }
            case "validate": {
                String ref = s.ipayOtps.get("agentref:" + caller);
                if (ref == null || !ref.equals(p.getOrDefault("otpReferenceID", "")) || !checkOtp(s, "agent:" + caller, p)) {
                    r.addProperty("statuscode", "ERR");
                    r.addProperty("status", "Invalid OTP");
                    return r;
                }
                s.ipayOtps.remove("agentref:" + caller);
                s.user(caller).getAsJsonObject("profile").addProperty("isipaykycapproved", "true");
                r.addProperty("statuscode", "TXN");
                r.addProperty("status", "e-KYC completed");
                return r;
            }
            default:
                return null;
        }
    }
}
