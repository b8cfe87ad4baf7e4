/*
 * The stand-in backend's settlement endpoints: the user's settlement bank accounts (kept per user,
 * the plain ones and the Eko ones apart), and settlements that move an amount out of the user's
 * unsettled (AePS) balance ("aepsbalance" in stubs/backend-data.json) to one of those accounts and
 * are recorded; an amount above that balance fails. Also the Eko bank list (/ws/ekodmr/GetBankList)
 * the Eko settlement screen picks the bank from. Replies carry the keys that settlement/request and
 * ekosettlement/request parse. Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SettlementEndpoints {

    static final String EKO_BANK_LIST = "/ws/ekodmr/GetBankList";
    static final String[] MODES = {"IMPS", "NEFT", "RTGS", "UPI"};
    static final String[] EKO_MODES = {"IMPS", "NEFT"};

    /** The reply for a path, or null when it is none of these endpoints. */
    static Object answer(State s, String path, Map<String, String> p) {
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        if (path.equals(EKO_BANK_LIST)) {
            return caller == null ? "[]" : s.seed.getAsJsonArray("ekoBanks");
        }
        if (!path.startsWith(Endpoints.API)) {
            return null;
        }
        String name = path.substring(Endpoints.API.length());
        boolean eko = name.startsWith("eko_");
        switch (name) {
            case "getsettlementaccounts":
            case "eko_getsettlementaccounts":
            case "addsettlementaccount":
            case "eko_addsettlementaccount":
            case "deletesettlementaccount":
            case "dosettlement":
            case "eko_dosettlement":
                break;
            default:
                return null;
        }
        if (caller == null) {
            return Endpoints.failed(s.message("badToken"));
        }
        List<JsonObject> accounts = (eko ? s.ekoSettlementAccounts : s.settlementAccounts)
                .computeIfAbsent(caller, k -> new ArrayList<>());
        switch (name) {
            case "getsettlementaccounts":
            case "eko_getsettlementaccounts":
                return accounts(s, caller, accounts);
            case "addsettlementaccount":
            case "eko_addsettlementaccount":
                return addAccount(s, accounts, eko, p);
            case "deletesettlementaccount":
                return accounts.removeIf(a -> a.get("id").getAsString().equals(p.get("id")))
                        ? Endpoints.status("SUCCESS", "Settlement account deleted")
                        : Endpoints.failed("Settlement account not found");
            default:
                return settle(s, caller, accounts, eko, p);
        }
    }

    /** The unsettled balance and the accounts, as SettlementListRequest / SettlementRequest read them. */
    static JsonObject accounts(State s, String caller, List<JsonObject> accounts) {
        BigDecimal balance = unsettled(s.user(caller));
        JsonObject r = Endpoints.status("SUCCESS", accounts.isEmpty() ? "No settlement account added" : "Settlement accounts");
        r.addProperty("unsettledamount", State.money(balance));
        r.addProperty("unsettledamountstr", "₹ " + State.money(balance));
        JsonArray data = new JsonArray();
        for (JsonObject a : accounts) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "accountno", "bank", "ifsc"}) {
                row.add(key, a.get(key));
            }
            data.add(row);
        }
        r.add("data", data);
        return r;
    }

    /** The user's unsettled (AePS) balance; none for a user without AePS. */
    static BigDecimal unsettled(JsonObject user) {
        return user.has("aepsbalance") ? new BigDecimal(user.get("aepsbalance").getAsString()) : BigDecimal.ZERO;
    }

    /** Adds an account (number, IFSC; Eko: also the bank id from the Eko bank list). */
    static JsonObject addAccount(State s, List<JsonObject> accounts, boolean eko, Map<String, String> p) {
        String accountNo = p.getOrDefault("accountno", "").trim();
        String ifsc = p.getOrDefault("ifsc", "").trim().toUpperCase();
        if (!accountNo.matches("[0-9]{6,18}")) {
            return Endpoints.failed("Invalid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Endpoints.failed("Invalid IFSC code");
        }
        JsonObject bank = null;
        for (JsonElement e : s.seed.getAsJsonArray("ekoBanks")) {
            JsonObject b = e.getAsJsonObject();
            if (eko ? b.get("bank_id").getAsString().equals(p.get("bankid")) : ifsc.startsWith(b.get("bank_code").getAsString())) {
                bank = b;
            }
        }
        if (eko && bank == null) {
            return Endpoints.failed("Select the bank from the list");
        }
        for (JsonObject a : accounts) {
            if (a.get("accountno").getAsString().equals(accountNo) && a.get("ifsc").getAsString().equals(ifsc)) {
                return Endpoints.failed("This account is already added");
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(s.nextSettlementAccountId++));
        account.addProperty("accountno", accountNo);
        account.addProperty("bank", bank == null ? "Bank " + ifsc.substring(0, 4) : bank.get("Bank_Name").getAsString());
        account.addProperty("ifsc", ifsc);
        account.addProperty("latlong", p.getOrDefault("latlong", ""));
        accounts.add(account);
        return Endpoints.status("SUCCESS", "Settlement account added successfully");
    }

    /** Moves amt from the unsettled balance to the account beneid by the mode, and records it. */
    static JsonObject settle(State s, String caller, List<JsonObject> accounts, boolean eko, Map<String, String> p) {
        JsonObject account = null;
        for (JsonObject a : accounts) {
            if (a.get("id").getAsString().equals(p.get("beneid"))) {
                account = a;
            }
        }
        if (account == null) {
            return Endpoints.failed("Settlement account not found");
        }
        String mode = p.getOrDefault("mode", "");
        if (!List.of(eko ? EKO_MODES : MODES).contains(mode)) {
            return Endpoints.failed("Invalid settlement mode " + mode);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("amt", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return Endpoints.failed(s.message("badAmount"));
        }
        JsonObject user = s.user(caller);
        BigDecimal balance = unsettled(user);
        if (amount.compareTo(balance) > 0) {
            return Endpoints.failed("Insufficient unsettled balance (Rs " + State.money(balance) + ")");
        }
        balance = balance.subtract(amount);
        user.addProperty("aepsbalance", State.money(balance));
        JsonObject settlement = new JsonObject();
        settlement.addProperty("refid", String.valueOf(s.nextTranId++));
        settlement.addProperty("username", caller);
        settlement.addProperty("provider", eko ? "eko" : "aeps");
        settlement.add("accountno", account.get("accountno"));
        settlement.add("ifsc", account.get("ifsc"));
        settlement.addProperty("amt", State.money(amount));
        settlement.addProperty("mode", mode);
        settlement.addProperty("balance", State.money(balance));
        settlement.addProperty("latlong", p.getOrDefault("latlong", ""));
        settlement.addProperty("timestamp", State.now());
        s.settlements.add(settlement);
        return Endpoints.status("SUCCESS", "Rs " + State.money(amount) + " settled to A/c " + account.get("accountno").getAsString()
                + " by " + mode + ", Ref " + settlement.get("refid").getAsString());
    }
}
