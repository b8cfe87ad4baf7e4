/*
 * The stand-in backend's recharge-plan endpoints: the plan service that the Remote Config values
 * (MPLAN_URL) point at under /ws/mplan/ (plan lists, R-offers, DTH plans, DTH customer info, DTH
 * heavy refresh) and the new-DTH-connection plans at /ws/dthcon/getplans. The plan service names
 * operators as the MPLAN_OP / MPLAN_DTH_OP tables of the Remote Config values do; plans, offers,
 * customers and set-top boxes come from stubs/backend-data.json. Replies carry the keys that
 * plan/requestplan, DthActivity and DthConnRequestManager read. Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class RechargeEndpoints {

    static final String MPLAN = "/ws/mplan/";
    static final String DTH_CONNECTION_PLANS = "/ws/dthcon/getplans";

    /** The reply for a path, or null when it is none of these endpoints. */
    static Object answer(State s, String path, Map<String, String> p) {
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        if (path.equals(DTH_CONNECTION_PLANS)) {
            return caller == null ? "[]" : dthConnectionPlans(s, p);
        }
        if (!path.startsWith(MPLAN)) {
            return null;
        }
        String name = path.substring(MPLAN.length());
        if (caller == null) {
            return name.matches("simple|roffer|dthplans|dthcustomerinfo|dthheavyrefresh") ? planFailure(p, s.message("badToken")) : null;
        }
        switch (name) {
            case "simple":
                return simplePlans(s, p);
            case "roffer":
                return rOffers(s, p);
            case "dthplans":
                return dthPlans(s, p);
            case "dthcustomerinfo":
                return dthCustomerInfo(s, p);
            case "dthheavyrefresh":
                return dthHeavyRefresh(s, p);
            default:
                return null;
        }
    }

    /** The plan service's failure: status "0" and the reason as records.desc. */
    static JsonObject planFailure(Map<String, String> p, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("tel", p.getOrDefault("mn", ""));
        r.addProperty("operator", p.getOrDefault("op", ""));
        r.addProperty("status", "0");
        JsonObject records = new JsonObject();
        records.addProperty("desc", reason);
        r.add("records", records);
        return r;
    }

    static JsonObject planSuccess(Map<String, String> p, JsonElement records) {
        JsonObject r = new JsonObject();
        r.addProperty("tel", p.getOrDefault("mn", ""));
        r.addProperty("operator", p.getOrDefault("op", ""));
        r.addProperty("status", "1");
        r.add("records", records);
        return r;
    }

    /** The operator code whose entry in a Remote Config table (MPLAN_OP, MPLAN_DTH_OP) has that name under key. */
    static String operatorCode(State s, String table, String key, String name) {
        JsonArray entries = JsonParser.parseString(s.seed.getAsJsonObject("remoteConfig").get(table).getAsString()).getAsJsonArray();
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!name.isEmpty() && entry.get(key).getAsString().equals(name)) {
                return entry.get("code").getAsString();
            }
        }
        return null;
    }

    static boolean knownCircle(State s, String code) {
        JsonArray circles = JsonParser.parseString(s.seed.getAsJsonObject("remoteConfig").get("MPLAN_CIRCLE").getAsString()).getAsJsonArray();
        for (JsonElement e : circles) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject plans(State s) {
        return s.seed.getAsJsonObject("plans");
    }

    /** Mobile plans of an operator, grouped by category in the order the data lists them. */
    static JsonObject simplePlans(State s, Map<String, String> p) {
        String code = operatorCode(s, "MPLAN_OP", "simple", p.getOrDefault("op", ""));
        if (code == null) {
            return planFailure(p, s.message("planOperatorUnknown"));
        }
        if (!knownCircle(s, p.getOrDefault("circle", ""))) {
            return planFailure(p, s.message("planCircleUnknown"));
        }
        JsonArray list = plans(s).getAsJsonObject("mobile").getAsJsonArray(code);
        if (list == null || list.size() == 0) {
            return planFailure(p, s.message("planNone"));
        }
        JsonObject records = new JsonObject();
        for (JsonElement e : list) {
            JsonObject plan = e.getAsJsonObject();
            String category = plan.get("category").getAsString();
            if (!records.has(category)) {
                records.add(category, new JsonArray());
            }
            JsonObject row = new JsonObject();
            row.add("rs", plan.get("rs"));
            row.add("desc", plan.get("desc"));
            row.add("validity", plan.get("validity"));
            row.addProperty("last_update", plan.has("last_update") ? plan.get("last_update").getAsString() : "");
            records.getAsJsonArray(category).add(row);
        }
        return planSuccess(p, records);
    }

    /** The special offers held for a mobile number on a known operator. */
    static JsonObject rOffers(State s, Map<String, String> p) {
        if (operatorCode(s, "MPLAN_OP", "roffer", p.getOrDefault("op", "")) == null) {
            return planFailure(p, s.message("planOperatorUnknown"));
        }
        JsonArray offers = plans(s).getAsJsonObject("roffer").getAsJsonArray(p.getOrDefault("mn", ""));
        if (offers == null || offers.size() == 0) {
            return planFailure(p, s.message("rofferNone"));
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : offers) {
            JsonObject row = new JsonObject();
            row.add("rs", e.getAsJsonObject().get("rs"));
            row.add("desc", e.getAsJsonObject().get("desc"));
            records.add(row);
        }
        return planSuccess(p, records);
    }

    /** DTH packs of an operator, grouped by type ("Plan", "Add-On Pack"), each with its rates by period. */
    static JsonObject dthPlans(State s, Map<String, String> p) {
        String code = operatorCode(s, "MPLAN_DTH_OP", "plan", p.getOrDefault("op", ""));
        if (code == null) {
            return planFailure(p, s.message("planOperatorUnknown"));
        }
        JsonArray list = plans(s).getAsJsonObject("dth").getAsJsonArray(code);
        if (list == null || list.size() == 0) {
            return planFailure(p, s.message("planNone"));
        }
        JsonObject records = new JsonObject();
        for (JsonElement e : list) {
            JsonObject plan = e.getAsJsonObject();
            String type = plan.get("type").getAsString();
            if (!records.has(type)) {
                records.add(type, new JsonArray());
            }
            JsonObject row = new JsonObject();
            row.add("rs", plan.get("rs"));
            row.add("desc", plan.get("desc"));
            row.add("plan_name", plan.get("plan_name"));
            row.addProperty("last_update", plan.has("last_update") ? plan.get("last_update").getAsString() : "");
            records.getAsJsonArray(type).add(row);
        }
        return planSuccess(p, records);
    }

    /** The subscriber held under that id, if it belongs to the operator the custinfo name gives. */
    static JsonObject dthCustomer(State s, Map<String, String> p) {
        String code = operatorCode(s, "MPLAN_DTH_OP", "custinfo", p.getOrDefault("op", ""));
        JsonObject customer = plans(s).getAsJsonObject("dthcustomers").getAsJsonObject(p.getOrDefault("mn", ""));
        JsonObject op = code == null ? null : s.operator(code);
        if (customer == null || op == null || !customer.get("operator").getAsString().equals(op.get("providername").getAsString())) {
            return null;
        }
        return customer;
    }

    static JsonObject dthCustomerInfo(State s, Map<String, String> p) {
        JsonObject customer = dthCustomer(s, p);
        if (customer == null) {
            return planFailure(p, s.message("dthCustomerUnknown"));
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"MonthlyRecharge", "Balance", "customerName", "status", "NextRechargeDate", "planname"}) {
            row.add(key, customer.get(key));
        }
        JsonArray records = new JsonArray();
        records.add(row);
        return planSuccess(p, records);
    }

    /** Re-sends the subscriber's current pack to the set-top box: records when, and says so. */
    static JsonObject dthHeavyRefresh(State s, Map<String, String> p) {
        JsonObject customer = dthCustomer(s, p);
        if (customer == null) {
            return planFailure(p, s.message("dthCustomerUnknown"));
        }
        customer.addProperty("lastheavyrefresh", State.now());
        JsonObject records = new JsonObject();
        records.addProperty("desc", String.format(s.message("dthHeavyRefresh"),
                customer.get("customerName").getAsString(), p.getOrDefault("mn", ""), customer.get("planname").getAsString()));
        return planSuccess(p, records);
    }

    /** Set-top boxes and packages of an enabled new-DTH-connection operator; "[]" when there are none. */
    static Object dthConnectionPlans(State s, Map<String, String> p) {
        JsonObject op = s.operator(p.getOrDefault("op", ""));
        JsonObject offer = s.seed.getAsJsonObject("dthConnectionPlans").getAsJsonObject(p.getOrDefault("op", ""));
        if (op == null || offer == null || !op.get("isenabled").getAsString().equals("true")) {
            return "[]";
        }
        return offer;
    }
}
