/*
 * The stand-in backend's report endpoints: recharge and money-transfer history, complaints,
 * transaction search, the day/period account report, account fills, fund transfer and fund received
 * statements, downline users and their transactions, the commission chart and notifications. Each
 * reply is computed from the State (its transactions, dmrTransactions, ledger, users, notifications)
 * with the keys the app's request managers read. Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ReportEndpoints {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Fills the report state from the seed (called by State.load after the users and transactions). */
    static void load(State s, JsonObject data) {
        s.ledger.clear();
        s.dmrTransactions.clear();
        s.notifications.clear();
        for (JsonElement e : data.getAsJsonArray("dmrTransactions")) {
            JsonObject tx = e.getAsJsonObject().deepCopy();
            completeDmrTransaction(tx);
            s.dmrTransactions.add(tx);
        }
        int id = 1;
        for (JsonElement e : data.getAsJsonArray("ledger")) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("id", String.valueOf(id++));
            s.ledger.add(entry);
        }
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("id", String.valueOf(s.nextNotificationId++));
            s.notifications.add(n);
        }
    }

    /** The derived fields of a money transfer: what the history and search rows read. */
    static void completeDmrTransaction(JsonObject tx) {
        String amt = State.money(new BigDecimal(tx.get("amt").getAsString()));
        boolean charged = !tx.get("status").getAsString().equals("FAILED");
        tx.addProperty("amt", amt);
        tx.addProperty("providertype", "Money Transfer");
        tx.addProperty("summary", tx.get("providername").getAsString() + " transfer of Rs " + amt + " to A/c "
                + tx.get("mn").getAsString() + " (" + tx.get("beneficiary").getAsString() + ")");
        tx.addProperty("deduction", charged ? "-" + amt : "0.00");
        tx.addProperty("reqid", tx.get("tranid").getAsString());
        tx.addProperty("isrefundrequest", "false");
        tx.addProperty("isrefundprocessed", "0");
    }

    /** The reply for a report path, or null when the path is not one of these. */
    static Object answer(State s, String path, Map<String, String> p) {
        if (!path.startsWith(Endpoints.API)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(Endpoints.API.length());
        switch (name) {
            case "transactionsdmr":
                return caller == null ? "[]" : history(s.dmrTransactions, caller, p);
            case "complaint":
                return caller == null ? Endpoints.failed(s.message("badToken")) : complaint(s, caller, p);
            case "tranSearch":
                return caller == null ? "[]" : search(s, caller, p.getOrDefault("mn", "").trim());
            case "todaysreport":
            case "todaysreportdmr":
                return caller == null ? Endpoints.failed(s.message("badToken"))
                        : accountReport(s, caller, name.endsWith("dmr") ? "dmr" : "main", p);
            case "mystatementnew":
            case "mystatementnewdmr":
                return caller == null ? "[]" : statement(s, caller, name.endsWith("dmr") ? "dmr" : "main", p);
            case "fundtransferstatement":
            case "fundtransferstatementdmr":
                return caller == null ? "[]" : fundStatement(s, caller, name.endsWith("dmr") ? "dmr" : "main", "fundtransfer", p);
            case "fundreceivedstatement":
            case "fundreceivedstatementdmr":
                return caller == null ? "[]" : fundStatement(s, caller, name.endsWith("dmr") ? "dmr" : "main", "fundreceived", p);
            case "getdownlineusers":
                return caller == null ? "[]" : downlineUsers(s, caller);
            case "getdownlinetransactions":
                return caller == null ? "[]" : downlineTransactions(s, caller, p);
            case "commission":
                return caller == null ? "[]" : commission(s);
            case "notifications":
                return caller == null ? "[]" : notifications(s, caller);
            case "clearnotifications":
                return caller == null ? Endpoints.failed(s.message("badToken")) : clearNotifications(s, caller, p.getOrDefault("id", ""));
            default:
                return null;
        }
    }

    // ---------------- dates, paging ----------------

    /** [from, to] from dt1/dt2 (dd-MM-yyyy), or null when either is missing or in another form. */
    static LocalDate[] range(Map<String, String> p) {
        try {
            return new LocalDate[]{LocalDate.parse(p.getOrDefault("dt1", "").trim(), DAY),
                    LocalDate.parse(p.getOrDefault("dt2", "").trim(), DAY)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate day(JsonObject row) {
        return LocalDate.parse(row.get("timestamp").getAsString().substring(0, 10));
    }

    static boolean within(JsonObject row, LocalDate[] range) {
        LocalDate d = day(row);
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    /** The offset/rows page of a newest-first list as a JSON array, or "[]" when it is empty. */
    static Object page(List<JsonObject> rows, Map<String, String> p) {
        int offset = Endpoints.parseInt(p.get("offset"), 0);
        int count = Endpoints.parseInt(p.get("rows"), 50);
        JsonArray list = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && i < offset + count; i++) {
            list.add(rows.get(i));
        }
        return list.size() == 0 ? "[]" : list;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) {
            row.add(key, from.get(key));
        }
        return row;
    }

    static String name(State s, String username) {
        JsonObject user = s.users.get(username);
        if (user == null) {
            return username;
        }
        JsonObject profile = user.getAsJsonObject("profile");
        return (profile.get("firstname").getAsString() + " " + profile.get("lastname").getAsString()).trim();
    }

    // ---------------- history, complaint, search ----------------

    /** Money-transfer history: the same filters and keys as /transactions. */
    static Object history(List<JsonObject> all, String caller, Map<String, String> p) {
        LocalDate[] range = range(p);
        String mn = p.getOrDefault("mn", "");
        String wanted = p.getOrDefault("status", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject tx : all) {
            if (tx.get("username").getAsString().equals(caller)
                    && (range == null || within(tx, range))
                    && tx.get("mn").getAsString().contains(mn)
                    && (wanted.isEmpty() || tx.get("status").getAsString().equals(wanted))) {
                rows.add(pick(tx, "summary", "deduction", "balance", "status", "timestamp",
                        "isrefundrequest", "isrefundprocessed", "tranid"));
            }
        }
        Collections.reverse(rows);
        return page(rows, p);
    }

    static JsonObject findTransaction(State s, String caller, String tranid) {
        for (List<JsonObject> list : List.of(s.transactions, s.dmrTransactions)) {
            for (JsonObject tx : list) {
                if (tx.get("username").getAsString().equals(caller) && tx.get("tranid").getAsString().equals(tranid)) {
                    return tx;
                }
            }
        }
        return null;
    }

    /** Records a complaint on a transaction that still allows one, and tells the user in a notification. */
    static JsonObject complaint(State s, String caller, Map<String, String> p) {
        String tranid = p.getOrDefault("tranid", "");
        String reason = p.getOrDefault("reason", "").trim();
        JsonObject tx = findTransaction(s, caller, tranid);
        if (tx == null) {
            return Endpoints.failed(s.message("noTransaction"));
        }
        if (tx.get("status").getAsString().equals("FAILED") || !tx.get("isrefundrequest").getAsString().equals("false")) {
            return Endpoints.failed(s.message("complaintExists"));
        }
        if (reason.isEmpty()) {
            return Endpoints.failed(s.message("complaintReason"));
        }
        tx.addProperty("isrefundrequest", "true");
        tx.addProperty("complaint", reason);
        String status = s.message("complaintRegistered") + tranid;
        JsonObject n = new JsonObject();
        n.addProperty("username", caller);
        n.addProperty("message", status + ": " + reason);
        n.addProperty("timestamp", State.now());
        n.addProperty("id", String.valueOf(s.nextNotificationId++));
        s.notifications.add(n);
        return Endpoints.status("SUCCESS", status);
    }

    static String opTranId(JsonObject tx) {
        return tx.get("status").getAsString().equals("SUCCESS") ? "OP" + tx.get("tranid").getAsString() : "";
    }

    /** The caller's recharges and transfers whose number contains the text or whose ids equal it. */
    static Object search(State s, String caller, String text) {
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> list : List.of(s.transactions, s.dmrTransactions)) {
            for (JsonObject tx : list) {
                if (tx.get("username").getAsString().equals(caller) && !text.isEmpty()
                        && (tx.get("mn").getAsString().contains(text) || tx.get("tranid").getAsString().equals(text)
                        || tx.get("reqid").getAsString().equals(text))) {
                    JsonObject row = pick(tx, "providername", "mn", "amt", "status", "timestamp",
                            "isrefundrequest", "isrefundprocessed", "reqid", "tranid");
                    row.addProperty("optranid", opTranId(tx));
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("timestamp").getAsString()).reversed());
        return rows.isEmpty() ? "[]" : toArray(rows);
    }

    static JsonArray toArray(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    // ---------------- ledger: account report and account fills ----------------

    /**
     * Every movement of a user's wallet ("main" or "dmr"), oldest first: the ledger entries plus
     * the recharges (main) or transfers (dmr) that took money, each with kind, credit, debit,
     * balance (after it), summary, timestamp and id.
     */
    static List<JsonObject> movements(State s, String username, String wallet) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.ledger) {
            if (e.get("username").getAsString().equals(username) && e.get("wallet").getAsString().equals(wallet)) {
                rows.add(e);
            }
        }
        for (JsonObject tx : wallet.equals("main") ? s.transactions : s.dmrTransactions) {
            if (tx.get("username").getAsString().equals(username) && new BigDecimal(tx.get("deduction").getAsString()).signum() != 0) {
                JsonObject m = new JsonObject();
                m.addProperty("id", tx.get("tranid").getAsString());
                m.addProperty("kind", "recharge");
                m.addProperty("credit", "0.00");
                m.addProperty("debit", State.money(new BigDecimal(tx.get("deduction").getAsString()).negate()));
                m.add("balance", tx.get("balance"));
                m.add("summary", tx.get("summary"));
                m.add("timestamp", tx.get("timestamp"));
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("timestamp").getAsString()));
        return rows;
    }

    static BigDecimal amount(JsonObject row, String key) {
        return new BigDecimal(row.get(key).getAsString());
    }

    /** Opening and closing balance and the sums by kind of the movements between the two dates. */
    static JsonObject accountReport(State s, String caller, String wallet, Map<String, String> p) {
        LocalDate[] range = range(p);
        if (range == null) {
            return Endpoints.failed(s.message("badDate"));
        }
        List<JsonObject> all = movements(s, caller, wallet);
        JsonObject user = s.user(caller);
        BigDecimal opening = null;
        for (JsonObject m : all) {
            if (day(m).isBefore(range[0])) {
                opening = amount(m, "balance");
            } else if (opening == null) {
                opening = amount(m, "balance").subtract(amount(m, "credit")).add(amount(m, "debit"));
            }
        }
        if (opening == null) {
            opening = new BigDecimal(user.get(wallet.equals("main") ? "balance" : "dmrbalance").getAsString());
        }
        BigDecimal closing = opening;
        BigDecimal add = BigDecimal.ZERO, transfer = BigDecimal.ZERO, refund = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO, surcharge = BigDecimal.ZERO, recharge = BigDecimal.ZERO;
        for (JsonObject m : all) {
            if (!within(m, range)) {
                continue;
            }
            closing = amount(m, "balance");
            BigDecimal net = amount(m, "credit").subtract(amount(m, "debit"));
            switch (m.get("kind").getAsString()) {
                case "fundreceived":
                    add = add.add(net);
                    break;
                case "fundtransfer":
                    transfer = transfer.subtract(net);
                    break;
                case "refund":
                    refund = refund.add(net);
                    break;
                case "commission":
                    commission = commission.add(net);
                    break;
                case "surcharge":
                    surcharge = surcharge.subtract(net);
                    break;
                default:
                    recharge = recharge.subtract(net);
                    break;
            }
        }
        BigDecimal expected = opening.add(add).subtract(transfer).add(refund).add(commission).subtract(surcharge).subtract(recharge);
        JsonObject r = new JsonObject();
        r.addProperty("user", name(s, caller) + " (" + caller + ")");
        r.add("Rolename", user.getAsJsonObject("profile").get("role"));
        r.addProperty("openingbal", State.money(opening));
        r.addProperty("addbalance", State.money(add));
        r.addProperty("baltransfer", State.money(transfer));
        r.addProperty("addoldrefund", State.money(refund));
        r.addProperty("commission", State.money(commission));
        r.addProperty("surcharge", State.money(surcharge));
        r.addProperty("totalrecharge", State.money(recharge));
        r.addProperty("closingbalance", State.money(closing));
        r.addProperty("expectedclosing", State.money(expected));
        r.addProperty("diff", State.money(closing.subtract(expected)));
        return r;
    }

    /** Account fills: the wallet's movements between the two dates, newest first. */
    static Object statement(State s, String caller, String wallet, Map<String, String> p) {
        LocalDate[] range = range(p);
        if (range == null) {
            return "[]";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : movements(s, caller, wallet)) {
            if (within(m, range)) {
                rows.add(pick(m, "id", "credit", "debit", "balance", "summary", "timestamp"));
            }
        }
        Collections.reverse(rows);
        return page(rows, p);
    }

    /**
     * Fund transfer statement (kind "fundtransfer": what the caller credited to or took back from
     * other users) or fund received statement (kind "fundreceived": what others credited to or took
     * back from the caller), between the two dates, newest first. CREDIT/DEBIT are from the other
     * user's side for transfers and from the caller's side for receipts; Balance is the caller's.
     */
    static Object fundStatement(State s, String caller, String wallet, String kind, Map<String, String> p) {
        LocalDate[] range = range(p);
        if (range == null) {
            return "[]";
        }
        boolean sent = kind.equals("fundtransfer");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.ledger) {
            if (!e.get("username").getAsString().equals(caller) || !e.get("wallet").getAsString().equals(wallet)
                    || !e.get("kind").getAsString().equals(kind) || !within(e, range)) {
                continue;
            }
            String party = e.get("party").getAsString();
            BigDecimal credit = amount(e, sent ? "debit" : "credit");
            BigDecimal debit = amount(e, sent ? "credit" : "debit");
            JsonObject row = new JsonObject();
            row.addProperty("CREDIT", credit.signum() == 0 ? "" : State.money(credit));
            row.addProperty("DEBIT", debit.signum() == 0 ? "" : State.money(debit));
            row.addProperty("UserId", party);
            row.add("Balance", e.get("balance"));
            row.add("paymentinfo", e.get("paymentinfo"));
            row.add("tranid", e.get("tranid"));
            row.add("timestamp", e.get("timestamp"));
            row.add("PaymentMode", e.get("paymentmode"));
            if (sent) {
                row.addProperty("UserName", party);
                row.addProperty("FirstName", name(s, party));
            } else {
                row.addProperty("paymentby", s.users.containsKey(party) ? name(s, party) + " (" + party + ")" : party);
            }
            rows.add(row);
        }
        Collections.reverse(rows);
        return page(rows, p);
    }

    /**
     * Writes both sides of a fund transfer into the ledger, after the two balances have changed:
     * credit true is money the sender gave the receiver (/addbalance), false money the sender took
     * back (/reversebalance); wallet is "main" or "dmr". The fund statements and reports read them.
     */
    static void recordFundTransfer(State s, String sender, String receiver, String wallet, BigDecimal amount,
                                   boolean credit, String paymentmode, String paymentinfo) {
        String tranid = "FT" + (s.ledger.size() + 1);
        String balanceKey = wallet.equals("main") ? "balance" : "dmrbalance";
        String[][] sides = {{sender, receiver, "fundtransfer"}, {receiver, sender, "fundreceived"}};
        for (String[] side : sides) {
            boolean in = side[2].equals("fundreceived") == credit;
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(s.ledger.size() + 1));
            e.addProperty("username", side[0]);
            e.addProperty("wallet", wallet);
            e.addProperty("kind", side[2]);
            e.addProperty("party", side[1]);
            e.addProperty("credit", State.money(in ? amount : BigDecimal.ZERO));
            e.addProperty("debit", State.money(in ? BigDecimal.ZERO : amount));
            e.add("balance", s.user(side[0]).get(balanceKey));
            e.addProperty("summary", (side[2].equals("fundtransfer") ? "Transferred to " : "Received from ")
                    + name(s, side[1]) + " (" + side[1] + ")");
            e.addProperty("timestamp", State.now());
            e.addProperty("tranid", tranid);
            e.addProperty("paymentmode", paymentmode);
            e.addProperty("paymentinfo", paymentinfo);
            s.ledger.add(e);
        }
    }

    // ---------------- downline ----------------

    static boolean isDownline(State s, String caller, String username) {
        JsonObject user = s.users.get(username);
        return user != null && user.has("parent") && user.get("parent").getAsString().equals(caller);
    }

    static Object downlineUsers(State s, String caller) {
        JsonArray list = new JsonArray();
        for (String username : s.users.keySet()) {
            if (isDownline(s, caller, username)) {
                JsonObject row = new JsonObject();
                row.addProperty("username", username);
                row.addProperty("name", name(s, username));
                list.add(row);
            }
        }
        return list.size() == 0 ? "[]" : list;
    }

    /** The chosen downline user's recharges between the two dates, newest first. */
    static Object downlineTransactions(State s, String caller, Map<String, String> p) {
        String username = p.getOrDefault("username", "");
        LocalDate[] range = range(p);
        if (range == null || !isDownline(s, caller, username)) {
            return "[]";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject tx : s.transactions) {
            if (tx.get("username").getAsString().equals(username) && within(tx, range)) {
                JsonObject row = pick(tx, "username", "mn", "amt", "status", "providername", "providertype",
                        "timestamp", "reqid", "tranid");
                row.addProperty("uname", name(s, username));
                row.addProperty("amountcharged", State.money(new BigDecimal(tx.get("deduction").getAsString()).negate()));
                row.addProperty("optranid", opTranId(tx));
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return page(rows, p);
    }

    // ---------------- commission chart ----------------

    /** Each provider type that has a rate in "commissions", with its enabled operators and that rate. */
    static Object commission(State s) {
        JsonObject rates = s.seed.getAsJsonObject("commissions");
        JsonArray list = new JsonArray();
        for (JsonElement t : s.seed.getAsJsonArray("providerTypes")) {
            String type = t.getAsJsonObject().get("providertype").getAsString();
            if (!rates.has(type)) {
                continue;
            }
            JsonObject rate = rates.getAsJsonObject(type);
            JsonArray data = new JsonArray();
            for (JsonElement o : Endpoints.operators(s)) {
                JsonObject op = o.getAsJsonObject();
                if (!op.get("providertype").getAsString().equals(type) || !op.get("isenabled").getAsString().equals("true")) {
                    continue;
                }
                JsonArray slab = rate.has("slab") ? rate.getAsJsonArray("slab") : new JsonArray();
                JsonObject row = new JsonObject();
                row.add("providername", op.get("providername"));
                row.add("providercode", op.get("providercode"));
                row.add("ispercent", rate.get("ispercent"));
                row.add("commission", rate.get("commission"));
                row.addProperty("isslab", slab.size() > 0);
                row.addProperty("slabcount", slab.size());
                row.add("slab", slab.deepCopy());
                data.add(row);
            }
            if (data.size() == 0) {
                continue;
            }
            JsonObject group = new JsonObject();
            group.addProperty("providertype", type);
            group.add("icon", rate.get("icon"));
            group.addProperty("providerscount", data.size());
            group.add("data", data);
            list.add(group);
        }
        return list.size() == 0 ? "[]" : list;
    }

    // ---------------- notifications ----------------

    static Object notifications(State s, String caller) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : s.notifications) {
            if (n.get("username").getAsString().equals(caller)) {
                rows.add(pick(n, "id", "message", "timestamp"));
            }
        }
        Collections.reverse(rows);
        return rows.isEmpty() ? "[]" : toArray(rows);
    }

    /** Clears the caller's notification with that id, or all of them when the id is empty. */
    static JsonObject clearNotifications(State s, String caller, String id) {
        boolean removed = s.notifications.removeIf(n -> n.get("username").getAsString().equals(caller)
                && (id.isEmpty() || n.get("id").getAsString().equals(id)));
        if (!removed && !id.isEmpty()) {
            return Endpoints.failed(s.message("noNotification"));
        }
        return Endpoints.status("SUCCESS", s.message(id.isEmpty() ? "notificationsCleared" : "notificationCleared"));
    }
}
