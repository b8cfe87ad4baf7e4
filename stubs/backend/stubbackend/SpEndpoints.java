/*
 * The stand-in backend's SP money-transfer endpoints under /ws/dmrSPaisa/: bank list,
 * customers registered with a one-time code (OTC), their beneficiaries (added and deleted with an
 * OTC, validated for a fee), remittances that debit the retailer's DMR wallet, the customer's
 * transfer history and re-initiation of a failed transfer. Seeded from the "spdmr" part of
 * stubs/backend-data.json. An issued OTC is kept in State.otps under the customer number, and
 * Backend.sms() lists the SMS that carries it. Replies carry the keys the spdmr request classes read.
 * Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

class SpEndpoints {

    static final String BASE = "/ws/dmrSPaisa/";

    /** Fills the SP state from the seed (called by State.load after the users). */
    static void load(State s, JsonObject data) {
        s.spCustomers.clear();
        s.spOtcs.clear();
        s.nextSpId = 700001;
        for (JsonElement e : data.getAsJsonObject("spdmr").getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            s.spCustomers.put(c.get("number").getAsString(), c);
        }
    }

    /** The reply for an SP path, or null when the path is not one of these. */
    static Object answer(State s, String path, Map<String, String> p) {
        if (!path.startsWith(BASE)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(BASE.length());
        if (caller == null) {
            switch (name) {
                case "getbanks":
                    return "[]";
                case "validateBeneficiary":
                case "remit":
                    return remark("FAILED", s.message("badToken"));
                default:
                    return withRef(Endpoints.status("1", s.message("badToken")), "");
            }
        }
        String number = p.getOrDefault("number", "").trim();
        JsonObject customer = s.spCustomers.get(number);
        switch (name) {
            case "getbanks":
                return banks(s);
            case "registerCustomer":
                return register(s, number, customer, p);
            case "addBeneficiaryOTC":
                return verifyOtc(s, number, p);
            case "addBeneficiaryOTCResend":
                return resendOtc(s, number, p);
            case "getBeneficiaries":
                return beneficiaries(s, customer);
            case "addBeneficiary":
                return addBeneficiary(s, number, customer, p);
            case "validateBeneficiary":
                return validate(s, caller, customer, p);
            case "deleteBeneficiary":
                return delete(s, number, customer, p);
            case "remit":
                return remit(s, caller, number, customer, p);
            case "getTransactionHistory":
                return history(s, customer);
            case "reInitialize":
                return reInitialize(s, caller, number, customer, p);
            default:
                return null;
        }
    }

    static String msg(State s, String key) {
        return s.seed.getAsJsonObject("spdmr").getAsJsonObject("messages").get(key).getAsString();
    }

    static JsonObject remark(String status, String remark) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        return r;
    }

    static JsonObject withRef(JsonObject reply, String ref) {
        reply.addProperty("OTCReferenceCode", ref);
        return reply;
    }

    static JsonArray banks(State s) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonObject("spdmr").getAsJsonArray("banks")) {
            JsonObject row = new JsonObject();
            row.add("bankname", e.getAsJsonObject().get("bankname"));
            row.add("ifsc", e.getAsJsonObject().get("ifsc"));
            list.add(row);
        }
        return list;
    }

    /** The seeded bank whose IFSC shares the first four letters with ifsc, or null. */
    static JsonObject bank(State s, String ifsc) {
        for (JsonElement e : s.seed.getAsJsonObject("spdmr").getAsJsonArray("banks")) {
            String code = e.getAsJsonObject().get("ifsc").getAsString();
            if (ifsc.length() == 11 && ifsc.regionMatches(true, 0, code, 0, 4)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Issues a new OTC for a pending action and returns its reference code. */
    static String issueOtc(State s, String number, JsonObject action) {
        String ref = "OTC" + (s.nextSpId++);
        action.addProperty("number", number);
        s.spOtcs.put(ref, action);
        s.otps.put(number, s.sms(number, "%s is your OTC.", String.valueOf(100000 + Endpoints.RANDOM.nextInt(900000))));
        return ref;
    }

    static JsonObject register(State s, String number, JsonObject customer, Map<String, String> p) {
        String first = p.getOrDefault("firstname", "").trim();
        String last = p.getOrDefault("lastname", "").trim();
        if (!number.matches("[6-9][0-9]{9}")) {
            return Endpoints.status("1", s.message("badMobile"));
        }
        if (customer != null) {
            return Endpoints.status("1", msg(s, "customerExists"));
        }
        if (first.isEmpty() || last.isEmpty()) {
            return Endpoints.status("1", msg(s, "badName"));
        }
        JsonObject action = new JsonObject();
        action.addProperty("kind", "register");
        action.addProperty("firstname", first);
        action.addProperty("lastname", last);
        JsonObject r = Endpoints.status("23", String.format(msg(s, "otcSent"), number));
        return withRef(r, issueOtc(s, number, action));
    }

    static JsonObject verifyOtc(State s, String number, Map<String, String> p) {
        JsonObject action = s.spOtcs.get(p.getOrDefault("otcrefcode", ""));
        if (action == null || !action.get("number").getAsString().equals(number)) {
            return Endpoints.status("1", msg(s, "otcRefUnknown"));
        }
        if (!p.getOrDefault("otc", "").trim().equals(s.otps.get(number))) {
            return Endpoints.status("1", msg(s, "otcWrong"));
        }
        s.spOtcs.remove(p.get("otcrefcode"));
        s.otps.remove(number);
        String done;
        switch (action.get("kind").getAsString()) {
            case "register": {
                JsonObject c = new JsonObject();
                c.addProperty("number", number);
                c.add("firstname", action.get("firstname"));
                c.add("lastname", action.get("lastname"));
                c.add("beneficiaries", new JsonArray());
                c.add("transactions", new JsonArray());
                s.spCustomers.put(number, c);
                done = String.format(msg(s, "registered"), number);
                break;
            }
            case "addbene": {
                JsonObject bene = action.getAsJsonObject("beneficiary");
                s.spCustomers.get(number).getAsJsonArray("beneficiaries").add(bene);
                done = String.format(msg(s, "beneAdded"), bene.get("acnickname").getAsString());
                break;
            }
            default: {
                JsonArray list = s.spCustomers.get(number).getAsJsonArray("beneficiaries");
                JsonObject bene = find(list, "benecode", action.get("benecode").getAsString());
                list.remove(bene);
                done = String.format(msg(s, "beneDeleted"), bene.get("acnickname").getAsString());
                break;
            }
        }
        return Endpoints.status("0", done);
    }

    static JsonObject resendOtc(State s, String number, Map<String, String> p) {
        JsonObject action = s.spOtcs.get(p.getOrDefault("otcrefcode", ""));
        if (action == null || !action.get("number").getAsString().equals(number)) {
            return Endpoints.status("1", msg(s, "otcRefUnknown"));
        }
        String otc = s.sms(number, "%s is your OTC.", String.valueOf(100000 + Endpoints.RANDOM.nextInt(900000)));
        s.otps.put(number, otc);
        return Endpoints.status("0", String.format(msg(s, "otcResent"), number, otc));
    }

    static JsonObject beneficiaries(State s, JsonObject customer) {
        if (customer == null) {
            return Endpoints.status("1", msg(s, "customerUnknown"));
        }
        JsonObject r = Endpoints.status("0", msg(s, "beneList"));
        r.add("beneficiaries", customer.getAsJsonArray("beneficiaries"));
        return r;
    }

    static JsonObject addBeneficiary(State s, String number, JsonObject customer, Map<String, String> p) {
        String acno = p.getOrDefault("benAccountNumber", "").trim();
        String ifsc = p.getOrDefault("benIFSC", "").trim().toUpperCase();
        String name = p.getOrDefault("benName", "").trim();
        if (customer == null) {
            return Endpoints.status("1", msg(s, "customerUnknown"));
        }
        if (!acno.matches("[0-9]{9,18}")) {
            return Endpoints.status("1", msg(s, "badAccount"));
        }
        JsonObject bank = bank(s, ifsc);
        if (bank == null) {
            return Endpoints.status("1", msg(s, "badIfsc"));
        }
        JsonObject bene = new JsonObject();
        bene.addProperty("acnickname", name);
        bene.addProperty("benecode", "B" + (s.nextSpId++));
        bene.addProperty("acnumber", acno);
        bene.addProperty("actype", "Savings");
        bene.addProperty("acifsc", ifsc);
        bene.add("bankname", bank.get("bankname"));
        JsonObject action = new JsonObject();
        action.addProperty("kind", "addbene");
        action.add("beneficiary", bene);
        return withRef(Endpoints.status("0", String.format(msg(s, "otcSent"), number)), issueOtc(s, number, action));
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject beneficiary(JsonObject customer, Map<String, String> p) {
        return customer == null ? null
                : find(customer.getAsJsonArray("beneficiaries"), "benecode", p.getOrDefault("benecode", ""));
    }

    /** Penny-drop check: charges the fee to the DMR wallet and returns the bank's details. */
    static JsonObject validate(State s, String caller, JsonObject customer, Map<String, String> p) {
        JsonObject bene = beneficiary(customer, p);
        if (bene == null) {
            return remark("FAILED", msg(s, "beneUnknown"));
        }
        JsonObject user = s.user(caller);
        BigDecimal fee = new BigDecimal(s.seed.getAsJsonObject("spdmr").get("validationFee").getAsString());
        BigDecimal wallet = new BigDecimal(user.get("dmrbalance").getAsString());
        if (wallet.compareTo(fee) < 0) {
            return remark("FAILED", msg(s, "lowBalance"));
        }
        user.addProperty("dmrbalance", State.money(wallet.subtract(fee)));
        JsonObject bank = bank(s, bene.get("acifsc").getAsString());
        JsonObject json = new JsonObject();
        JsonObject money = new JsonObject();
        money.addProperty("Message", String.format(msg(s, "validatedMessage"), State.money(fee)));
        json.add("MoneyRemittance", money);
        JsonObject b = new JsonObject();
        b.addProperty("BeneficiaryName", bene.get("acnickname").getAsString().toUpperCase());
        b.add("AccountNo", bene.get("acnumber"));
        b.add("IFSC", bene.get("acifsc"));
        json.add("Beneficiary", b);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"BankName", "BranchName", "Address", "State", "City"}) {
            d.add(k, bank.get(k.equals("BankName") ? "bankname" : k.toLowerCase()));
        }
        json.add("BankDetail", d);
        JsonObject r = remark("SUCCESS", msg(s, "validated"));
        r.add("json", json);
        return r;
    }

    static JsonObject delete(State s, String number, JsonObject customer, Map<String, String> p) {
        JsonObject bene = beneficiary(customer, p);
        if (bene == null) {
            return withRef(Endpoints.status("1", msg(s, "beneUnknown")), "");
        }
        JsonObject action = new JsonObject();
        action.addProperty("kind", "delete");
        action.add("benecode", bene.get("benecode"));
        return withRef(Endpoints.status("0", String.format(msg(s, "otcSent"), number)), issueOtc(s, number, action));
    }

    /**
     * Debits amount from the caller's DMR wallet and records the transfer for the customer (and in
     * the DMR history report). Returns the new transfer row, or null with the reason in why[0].
     */
    static JsonObject transfer(State s, String caller, JsonObject customer, JsonObject bene, String amountText,
                               String mode, String original, String[] why) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        BigDecimal min = new BigDecimal(s.seed.getAsJsonObject("spdmr").get("minamt").getAsString());
        BigDecimal max = new BigDecimal(s.seed.getAsJsonObject("spdmr").get("maxamt").getAsString());
        if (amount.compareTo(min) < 0 || amount.compareTo(max) > 0) {
            why[0] = String.format(s.message("amountLimits"), State.money(min), State.money(max));
            return null;
        }
        JsonObject user = s.user(caller);
        BigDecimal wallet = new BigDecimal(user.get("dmrbalance").getAsString());
        if (wallet.compareTo(amount) < 0) {
            why[0] = msg(s, "lowBalance");
            return null;
        }
        String balance = State.money(wallet.subtract(amount));
        user.addProperty("dmrbalance", balance);
        String id = String.valueOf(s.nextSpId++);
        String status = mode.equals("NEFT") ? "PENDING" : "SUCCESS";
        JsonObject row = new JsonObject();
        row.addProperty("AgentTransId", "SP" + id);
        row.addProperty("MrTransId", "MR" + id);
        row.addProperty("TopupTransId", (mode.equals("NEFT") ? "N" : "I") + id);
        row.addProperty("TransDateTime", State.now().replace('T', ' '));
        row.addProperty("Amount", State.money(amount));
        row.addProperty("Status", status);
        row.addProperty("Reinitiate", "No");
        row.add("BenefAccNo", bene.get("acnumber"));
        row.addProperty("OriginalTransId", original);
        row.addProperty("Remark", String.format(msg(s, status.equals("SUCCESS") ? "remitted" : "remitPending"),
                State.money(amount), bene.get("acnickname").getAsString(), mode, balance));
        customer.getAsJsonArray("transactions").add(row);
        JsonObject tx = new JsonObject();
        tx.addProperty("username", caller);
        tx.addProperty("tranid", id);
        tx.addProperty("providername", mode);
        tx.add("mn", bene.get("acnumber"));
        tx.addProperty("beneficiary", bene.get("acnickname").getAsString() + ", " + bene.get("bankname").getAsString());
        tx.addProperty("amt", State.money(amount));
        tx.addProperty("status", status);
        tx.addProperty("timestamp", State.now());
        tx.addProperty("balance", balance);
        ReportEndpoints.completeDmrTransaction(tx);
        s.dmrTransactions.add(tx);
        return row;
    }

    static JsonObject remit(State s, String caller, String number, JsonObject customer, Map<String, String> p) {
        JsonObject bene = beneficiary(customer, p);
        if (bene == null) {
            return remark("FAILED", msg(s, customer == null ? "customerUnknown" : "beneUnknown"));
        }
        String mode = p.getOrDefault("impstype", "IMPS");
        String[] why = new String[1];
        JsonObject row = transfer(s, caller, customer, bene, p.getOrDefault("amount", ""), mode, "", why);
        if (row == null) {
            return remark("FAILED", why[0]);
        }
        return remark(row.get("Status").getAsString(), row.get("Remark").getAsString());
    }

    static JsonObject history(State s, JsonObject customer) {
        if (customer == null) {
            JsonObject r = Endpoints.status("1", msg(s, "customerUnknown"));
            r.add("transdetails", new JsonArray());
            return r;
        }
        JsonArray rows = new JsonArray();
        JsonArray all = customer.getAsJsonArray("transactions");
        // Newest first.
        for (int i = all.size() - 1; i >= 0; i--) {
            rows.add(all.get(i));
        }
        JsonObject r = Endpoints.status("0", msg(s, "historyTitle"));
        r.add("transdetails", rows);
        return r;
    }

    static JsonObject reInitialize(State s, String caller, String number, JsonObject customer, Map<String, String> p) {
        JsonObject failed = customer == null ? null
                : find(customer.getAsJsonArray("transactions"), "AgentTransId", p.getOrDefault("transRefId", ""));
        if (failed == null || !failed.get("Status").getAsString().equals("FAILED")) {
            return Endpoints.status("1", msg(s, "notFailed"));
        }
        JsonObject bene = beneficiary(customer, p);
        if (bene == null) {
            return Endpoints.status("1", msg(s, "beneUnknown"));
        }
        String[] why = new String[1];
        JsonObject row = transfer(s, caller, customer, bene, p.getOrDefault("amount", ""), "IMPS",
                failed.get("AgentTransId").getAsString(), why);
        if (row == null) {
            return Endpoints.status("1", why[0]);
        }
        failed.addProperty("Status", "REINITIATED");
        failed.addProperty("Reinitiate", "Yes");
        JsonObject r = Endpoints.status("0", row.get("Remark").getAsString());
        r.add("opr_id", row.get("TopupTransId"));
        return r;
    }
}
