/*
 * The stand-in backend's bill fetch, /ws/viewbill: the bill an operator holds for an account, from
 * the "bills" of stubs/backend-data.json, with what has been paid on it (successful /recharge
 * transactions that carried that bill in viewbilldata) taken off the amount, and its dates counted
 * from today. Replies carry the keys that requestmanager/BillRequestManager reads. Called with the
 * State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class BillEndpoints {

    static final String VIEW_BILL = "/ws/viewbill";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** The reply for a path, or null when it is not this endpoint. */
    static Object answer(State s, String path, Map<String, String> p) {
        if (!path.equals(VIEW_BILL)) {
            return null;
        }
        if (s.tokens.get(p.getOrDefault("apiToken", "")) == null) {
            return failure(s.message("badToken"));
        }
        JsonObject bill = bill(s, p.getOrDefault("op", ""), p.getOrDefault("mn", "").trim(), p.getOrDefault("field1", ""));
        if (bill == null) {
            return failure(s.message("billNotFound"));
        }
        BigDecimal due = new BigDecimal(bill.get("amount").getAsString()).subtract(paid(s, bill));
        if (due.signum() <= 0) {
            return failure(s.message("billPaid"));
        }
        LocalDate billDate = LocalDate.now().minusDays(bill.get("billdaysago").getAsLong());
        LocalDate periodEnd = billDate.withDayOfMonth(1).minusDays(1);
        boolean partPay = bill.get("acceptPartPay").getAsBoolean();
        JsonObject data = new JsonObject();
        data.addProperty("dueDate", billDate.plusDays(bill.get("duedays").getAsLong()).format(DAY));
        data.addProperty("billAmount", State.money(due));
        data.addProperty("statusMessage", s.message("billFound"));
        data.addProperty("acceptPayment", "true");
        data.addProperty("acceptPartPay", String.valueOf(partPay));
        data.addProperty("maxBillAmount", partPay ? State.money(due) : "null");
        data.add("customername", bill.get("customername"));
        data.add("billnumber", bill.get("billnumber"));
        data.addProperty("billdate", billDate.format(DAY));
        data.addProperty("billperiod", periodEnd.withDayOfMonth(1).format(DAY) + " to " + periodEnd.format(DAY));
        data.add("AddInfo", bill.has("addinfo") ? bill.get("addinfo").deepCopy() : new JsonArray());
        JsonObject r = new JsonObject();
        r.addProperty("success", "true");
        JsonArray list = new JsonArray();
        list.add(data);
        r.add("data", list);
        return r;
    }

    /** The seeded bill of that operator and account (and billing unit, where the bill names one), or null. */
    static JsonObject bill(State s, String op, String account, String field1) {
        for (JsonElement e : s.seed.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("op").getAsString().equals(op) && bill.get("account").getAsString().equalsIgnoreCase(account)
                    && (!bill.has("field1") || bill.get("field1").getAsString().equals(field1))) {
                return bill;
            }
        }
        return null;
    }

    /** What successful payments carrying this bill's number have paid on it. */
    static BigDecimal paid(State s, JsonObject bill) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject tx : s.transactions) {
            if (tx.has("billnumber") && tx.get("billnumber").equals(bill.get("billnumber"))
                    && tx.get("op").equals(bill.get("op")) && tx.get("status").getAsString().equals("SUCCESS")) {
                sum = sum.add(new BigDecimal(tx.get("amt").getAsString()));
            }
        }
        return sum;
    }

    /** The bill number in a /recharge call's viewbilldata (the raw bill-fetch reply), or "". */
    static String billNumber(String viewBillData) {
        try {
            JsonObject reply = JsonParser.parseString(viewBillData).getAsJsonObject();
            return reply.getAsJsonArray("data").get(0).getAsJsonObject().get("billnumber").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** success "false" with the reason as data[0].statusMessage and the other keys the parser reads. */
    static JsonObject failure(String message) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"dueDate", "billAmount", "acceptPayment", "acceptPartPay", "maxBillAmount",
                "customername", "billnumber", "billdate", "billperiod"}) {
            data.addProperty(key, "");
        }
        data.addProperty("statusMessage", message);
        JsonObject r = new JsonObject();
        r.addProperty("success", "false");
        JsonArray list = new JsonArray();
        list.add(data);
        r.add("data", list);
        return r;
    }
}
