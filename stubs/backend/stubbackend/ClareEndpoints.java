/*
 * The stand-in backend's Clare money-transfer endpoints under /ws/dmt/: a sender's
 * beneficiaries (bank account or UPI handle), verification of an account or a UPI handle that
 * answers with the holder's name, adding and deleting beneficiaries, transfers by IMPS, NEFT,
 * RTGS or UPI that debit the caller's DMR wallet, and the sender's transactions. Senders and
 * known accounts come from the "clare" section of stubs/backend-data.json; the limits and modes
 * from settings.claredmr. Replies carry the keys the clare requesters parse
 * (shared/endpoints-dmr.md §3). Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ClareEndpoints {

    static final String BASE = "/ws/dmt/";

    /** Fills the Clare state from the seed (called by State.load). */
    static void load(State s, JsonObject data) {
        s.clareBeneficiaries.clear();
        s.clareTransfers.clear();
        s.nextClareId = 1;
        for (JsonElement e : data.getAsJsonObject("clare").getAsJsonArray("beneficiaries")) {
            JsonObject bene = e.getAsJsonObject().deepCopy();
            bene.addProperty("id", String.valueOf(s.nextClareId++));
            bene.addProperty("bankname", bankName(s, bene.get("ifsc").getAsString()));
            bene.addProperty("isactive", "true");
            s.clareBeneficiaries.add(bene);
        }
    }

    static Object answer(State s, String path, Map<String, String> p) {
        if (!path.startsWith(BASE)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(BASE.length());
        switch (name) {
            case "getbeneficiaries":
                // The list parser reads "null" as no answer.
                return caller == null || !enabled(s, caller) ? "null" : beneficiaries(s, p.getOrDefault("transferer", ""));
            case "gettransactions":
                return caller == null || !enabled(s, caller) ? "null" : transactions(s, caller, p.getOrDefault("transferer", ""));
            case "verifybankaccount":
                return refused(s, caller) != null ? refused(s, caller) : verifyAccount(s, p);
            case "verifyupi":
                return refused(s, caller) != null ? refused(s, caller) : verifyUpi(s, p);
            case "addbeneficiary":
                return refused(s, caller) != null ? refused(s, caller) : add(s, caller, p);
            case "deletebeneficiary":
                return refused(s, caller) != null ? refused(s, caller) : delete(s, p);
            case "initiateimps":
                return refused(s, caller) != null ? refused(s, caller) : transfer(s, caller, p);
            default:
                return null;
        }
    }

    static boolean enabled(State s, String caller) {
        return "true".equals(MoneyEndpoints.profileValue(s, s.user(caller), "enableclareimps"));
    }

    /** The failure reply for a caller who may not use Clare, or null. */
    static JsonObject refused(State s, String caller) {
        if (caller == null) {
            return reply("FAILED", s.message("badToken"));
        }
        return enabled(s, caller) ? null : reply("FAILED", message(s, "notEnabled"));
    }

    static JsonObject reply(String status, String remark) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("remark", remark);
        return r;
    }

    static String message(State s, String key) {
        return s.seed.getAsJsonObject("clare").getAsJsonObject("messages").get(key).getAsString();
    }

    static JsonObject settings(State s) {
        return s.seed.getAsJsonObject("settings").getAsJsonObject("claredmr");
    }

    /** The bank an IFSC belongs to, by its first four letters (the Eko bank list's codes). */
    static String bankName(State s, String ifsc) {
        String code = ifsc.length() >= 4 ? ifsc.substring(0, 4).toUpperCase() : ifsc;
        for (JsonElement e : s.seed.getAsJsonArray("ekoBanks")) {
            if (e.getAsJsonObject().get("bank_code").getAsString().equals(code)) {
                return e.getAsJsonObject().get("Bank_Name").getAsString();
            }
        }
        return code.isEmpty() ? "" : code + " Bank";
    }

    static boolean validIfsc(String ifsc) {
        return ifsc.matches("[A-Za-z]{4}0[A-Za-z0-9]{6}");
    }

    /** The sender's beneficiaries as the list parser reads them; an unknown sender has none. */
    static JsonArray beneficiaries(State s, String sender) {
        JsonArray list = new JsonArray();
        for (JsonObject bene : s.clareBeneficiaries) {
            if (bene.get("sender").getAsString().equals(sender)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "acname", "acno", "ifsc", "mobile", "bankname", "isactive", "upihandle"}) {
                    row.add(key, bene.get(key));
                }
                list.add(row);
            }
        }
        return list;
    }

    /** The holder of a known account: {status, remark, acname}. */
    static JsonObject verifyAccount(State s, Map<String, String> p) {
        String acno = p.getOrDefault("acno", "").trim();
        String ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
        if (acno.isEmpty() || !validIfsc(ifsc)) {
            return reply("FAILED", message(s, "badAccount"));
        }
        for (JsonElement e : s.seed.getAsJsonObject("clare").getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("acno").getAsString().equals(acno) && account.get("ifsc").getAsString().equals(ifsc)) {
                JsonObject r = reply("SUCCESS", String.format(message(s, "accountVerified"), bankName(s, ifsc)));
                r.add("acname", account.get("acname"));
                return r;
            }
        }
        return reply("FAILED", message(s, "accountUnknown"));
    }

    /** The holder of a known UPI handle: {status, remark, acname}. */
    static JsonObject verifyUpi(State s, Map<String, String> p) {
        String handle = p.getOrDefault("upihandle", "").trim();
        if (!handle.matches("[A-Za-z0-9._-]+@[A-Za-z0-9]+")) {
            return reply("FAILED", message(s, "badUpi"));
        }
        for (JsonElement e : s.seed.getAsJsonObject("clare").getAsJsonArray("upiHandles")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("upihandle").getAsString().equalsIgnoreCase(handle)) {
                JsonObject r = reply("SUCCESS", message(s, "upiVerified"));
                r.add("acname", account.get("acname"));
                return r;
            }
        }
        return reply("FAILED", message(s, "upiUnknown"));
    }

    /** Adds a bank (acno, ifsc) or UPI (upihandle) beneficiary to the sender (transferer). */
    static JsonObject add(State s, String caller, Map<String, String> p) {
        String sender = p.getOrDefault("transferer", "").trim();
        String acname = p.getOrDefault("acname", "").trim();
        String mobile = p.getOrDefault("benemobile", "").trim();
        String acno = p.getOrDefault("acno", "").trim();
        String ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
        String upi = p.getOrDefault("upihandle", "").trim();
        if (!sender.matches("\\d{10}") || !mobile.matches("\\d{10}")) {
            return reply("FAILED", s.message("badMobile"));
        }
        if (acname.isEmpty()) {
            return reply("FAILED", message(s, "badName"));
        }
        boolean bank = !acno.isEmpty();
        if (bank ? !acno.matches("\\d{6,20}") || !validIfsc(ifsc) : !upi.matches("[A-Za-z0-9._-]+@[A-Za-z0-9]+")) {
            return reply("FAILED", message(s, bank || upi.isEmpty() && ifsc.isEmpty() ? "badAccount" : "badUpi"));
        }
        for (JsonObject bene : s.clareBeneficiaries) {
            if (bene.get("sender").getAsString().equals(sender)
                    && (bank ? bene.get("acno").getAsString().equals(acno) : bene.get("upihandle").getAsString().equalsIgnoreCase(upi))) {
                return reply("FAILED", message(s, "beneExists"));
            }
        }
        JsonObject bene = new JsonObject();
        bene.addProperty("id", String.valueOf(s.nextClareId++));
        bene.addProperty("sender", sender);
        bene.addProperty("addedby", caller);
        bene.addProperty("acname", acname);
        bene.addProperty("acno", bank ? acno : "");
        bene.addProperty("ifsc", bank ? ifsc : "");
        bene.addProperty("mobile", mobile);
        bene.addProperty("bankname", bank ? bankName(s, ifsc) : "UPI");
        bene.addProperty("isactive", "true");
        bene.addProperty("upihandle", bank ? "" : upi);
        s.clareBeneficiaries.add(bene);
        return reply("SUCCESS", String.format(message(s, "beneAdded"), acname));
    }

    static JsonObject delete(State s, Map<String, String> p) {
        JsonObject bene = beneficiary(s, p.getOrDefault("bid", ""));
        if (bene == null) {
            return reply("FAILED", message(s, "beneUnknown"));
        }
        s.clareBeneficiaries.remove(bene);
        return reply("SUCCESS", String.format(message(s, "beneDeleted"), bene.get("acname").getAsString()));
    }

    static JsonObject beneficiary(State s, String id) {
        for (JsonObject bene : s.clareBeneficiaries) {
            if (bene.get("id").getAsString().equals(id)) {
                return bene;
            }
        }
        return null;
    }

    /** What a transfer costs the retailer: the charge percent of the amount, at least the minimum. */
    static BigDecimal charge(State s, BigDecimal amount) {
        JsonObject clare = s.seed.getAsJsonObject("clare");
        BigDecimal charge = amount.multiply(new BigDecimal(clare.get("chargePercent").getAsString()))
                .divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
        return charge.max(new BigDecimal(clare.get("minCharge").getAsString()));
    }

    /**
     * Sends amount to the sender's beneficiary (bid) by type, within settings.claredmr's limits and
     * modes; the DMR wallet pays the amount plus the charge. An optional ID proof must be whole.
     */
    static JsonObject transfer(State s, String caller, Map<String, String> p) {
        String sender = p.getOrDefault("transferer", "").trim();
        JsonObject bene = beneficiary(s, p.getOrDefault("bid", ""));
        if (bene == null || !bene.get("sender").getAsString().equals(sender)) {
            return reply("FAILED", message(s, "beneUnknown"));
        }
        JsonObject limits = settings(s);
        String type = p.getOrDefault("type", "");
        if (!List.of("IMPS", "NEFT", "RTGS", "UPI").contains(type)
                || !List.of(limits.get("transfermodes").getAsString().split(",")).contains(type)) {
            return reply("FAILED", String.format(message(s, "badMode"), type));
        }
        boolean upiBene = !bene.get("upihandle").getAsString().isEmpty();
        if (upiBene != type.equals("UPI")) {
            return reply("FAILED", String.format(message(s, "modeMismatch"), type));
        }
        BigDecimal amt = MoneyEndpoints.amount(p.get("amount"));
        BigDecimal min = new BigDecimal(limits.get("minamt").getAsString());
        BigDecimal max = new BigDecimal(limits.get("maxamt").getAsString());
        if (amt.compareTo(min) < 0 || amt.compareTo(max) > 0) {
            return reply("FAILED", limits.get("validationmessage").getAsString());
        }
        String proofType = p.getOrDefault("idprooftype", "");
        String proof = p.getOrDefault("idproofnumber", "").trim();
        boolean proofOk = switch (proofType) {
            case "" -> true;
            case "Aadhaar Card Number" -> proof.matches("\\d{12}");
            case "PanCard Number" -> proof.matches("[A-Z]{5}\\d{4}[A-Z]");
            case "Driving License Numbe" -> proof.length() >= 15;
            default -> false;
        };
        if (!proofOk) {
            return reply("FAILED", message(s, "badIdProof"));
        }
        JsonObject user = s.user(caller);
        BigDecimal cost = charge(s, amt);
        BigDecimal balance = new BigDecimal(user.get("dmrbalance").getAsString());
        if (balance.compareTo(amt.add(cost)) < 0) {
            return reply("FAILED", s.message("lowBalance"));
        }
        user.addProperty("dmrbalance", State.money(balance.subtract(amt).subtract(cost)));
        String tranid = String.valueOf(s.nextTranId++);
        String rrn = String.valueOf(400000000000L + Long.parseLong(tranid));
        String account = upiBene ? bene.get("upihandle").getAsString() : bene.get("acno").getAsString();

        JsonObject row = new JsonObject();
        row.addProperty("username", caller);
        row.addProperty("sender", sender);
        row.addProperty("acname", bene.get("acname").getAsString());
        row.addProperty("acno", account);
        row.addProperty("ifsc", bene.get("ifsc").getAsString());
        row.addProperty("amt", State.money(amt));
        row.addProperty("yourcost", State.money(amt.add(cost)));
        row.addProperty("status", "SUCCESS");
        row.addProperty("rrn", rrn);
        row.addProperty("timestamp", State.now());
        s.clareTransfers.add(row);

        // The DMR history and statements (ReportEndpoints) show it as well.
        JsonObject tx = new JsonObject();
        tx.addProperty("username", caller);
        tx.addProperty("tranid", tranid);
        tx.addProperty("providername", type);
        tx.addProperty("mn", account);
        tx.addProperty("beneficiary", bene.get("acname").getAsString() + ", " + bene.get("bankname").getAsString());
        tx.addProperty("amt", State.money(amt));
        tx.addProperty("status", "SUCCESS");
        tx.addProperty("timestamp", row.get("timestamp").getAsString());
        tx.add("balance", user.get("dmrbalance"));
        ReportEndpoints.completeDmrTransaction(tx);
        s.dmrTransactions.add(tx);

        return reply("SUCCESS", String.format(message(s, "transferDone"), State.money(amt),
                bene.get("acname").getAsString(), type, rrn));
    }

    /** The sender's transfers made by this retailer, newest first. */
    static JsonArray transactions(State s, String caller, String sender) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.clareTransfers) {
            if (row.get("username").getAsString().equals(caller) && row.get("sender").getAsString().equals(sender)) {
                rows.add(0, row);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"acname", "acno", "ifsc", "amt", "yourcost", "status", "rrn", "timestamp"}) {
                out.add(key, row.get(key));
            }
            list.add(out);
        }
        return list;
    }
}
