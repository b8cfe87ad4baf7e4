/*
 * The stand-in backend's endpoints for adding money to the wallet and receiving payments:
 * UPI, PhonePe and PayU orders, the UPI order callback, the PayU hash server, the user's QR,
 * the scan-to-pay wallet transfer and the Eko AePS start, plus what the stand-in camera scan sees.
 * No payment is ever made here: an order stays unpaid and its callback answers FAILED. Replies
 * carry the keys the app's parsers read (shared/endpoints-core.md §5, §7). Called with the State
 * locked.
 */
package stubbackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class MoneyEndpoints {

    /** The callback URL every UPI order names; the app POSTs {"orderId": ...} to it. */
    static final String UPI_CALLBACK = "/ws/upi/callback";
    /** An order's payment page (PhonePe url, mRobo web deeplink): answers with the order's state. */
    static final String ORDER_PAGE = "/ws/upi/order/";
    static final String PAYU_DATA = "/ws/getPayUData";
    /** The text of the QR code in front of the stand-in camera (stubs/java/camerascan). */
    static final String CAMERA = "/standin/camera";

    static Object answer(State s, String path, Map<String, String> p) {
        if (path.equals(UPI_CALLBACK)) {
            return callback(s, p);
        }
        if (path.startsWith(ORDER_PAGE)) {
            JsonObject order = s.orders.get(path.substring(ORDER_PAGE.length()));
            return order == null ? Endpoints.failed(s.message("orderUnknown")) : order;
        }
        if (path.equals(PAYU_DATA)) {
            return payuData(s, p);
        }
        if (path.equals(CAMERA)) {
            return scanCode(s);
        }
        if (!path.startsWith(Endpoints.API)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(Endpoints.API.length());
        switch (name) {
            case "generatororderupinative_v3":
            case "generatororderupinative_v8":
            case "generatororderupinative_mg":
            case "generatororderphonepe":
            case "generatororderpayumoney":
                return caller == null ? Endpoints.failed(s.message("badToken")) : order(s, caller, name, p);
            case "generatemyqr_icici":
                return caller == null ? Endpoints.failed(s.message("badToken")) : myQr(s, caller, p);
            case "addbalanceqrcode":
                return caller == null ? Endpoints.failed(s.message("badToken")) : transfer(s, caller, p);
            case "initiateekoaeps":
                return caller == null ? Endpoints.failed(s.message("badToken")) : ekoAeps(s, caller);
            default:
                return null;
        }
    }

    static String origin() {
        return System.getProperty("peltelio.server", "");
    }

    /** A profile value of the user, else the default every login carries. */
    static String profileValue(State s, JsonObject user, String key) {
        JsonObject profile = user.getAsJsonObject("profile");
        return (profile.has(key) ? profile : s.seed.getAsJsonObject("profileDefaults")).get(key).getAsString();
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Creates an unpaid order for the caller's main or DMR wallet within the login's limits (the PG
     * limits for PhonePe and PayU, the UPI native ones for the UPI orders) and answers with its id
     * and the links the screen opens.
     */
    static JsonObject order(State s, String caller, String name, Map<String, String> p) {
        JsonObject user = s.user(caller);
        String type = p.getOrDefault("type", "");
        if (!type.equals("main") && !type.equals("dmr")) {
            return Endpoints.failed(s.message("badWallet"));
        }
        BigDecimal amt = amount(p.get("amt"));
        boolean pg = name.equals("generatororderphonepe") || name.equals("generatororderpayumoney");
        BigDecimal min = amount(profileValue(s, user, pg ? "pgminamt" : "pgupinativeminamt"));
        BigDecimal max = amount(profileValue(s, user, pg ? "pgmaxamt" : "pgupinativemaxamt"));
        if (amt.compareTo(min) < 0 || amt.compareTo(max) > 0) {
            return Endpoints.failed(String.format(s.message("amountLimits"), State.money(min), State.money(max)));
        }
        String orderId = "ORD" + (100001 + s.orders.size());
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderId);
        order.addProperty("username", caller);
        order.addProperty("type", type);
        order.addProperty("amt", State.money(amt));
        order.addProperty("gateway", name.substring("generatororder".length()));
        order.addProperty("status", "PENDING");
        order.addProperty("timestamp", State.now());
        s.orders.put(orderId, order);

        JsonObject r = Endpoints.status("SUCCESS", s.message("orderCreated"));
        r.addProperty("orderid", orderId);
        r.addProperty("amt", State.money(amt));
        String upiLink = "upi://pay?pa=" + s.seed.getAsJsonObject("money").get("upiPayee").getAsString()
                + "&pn=" + s.seed.getAsJsonObject("settings").get("websitename").getAsString().replace(" ", "%20")
                + "&tr=" + orderId + "&am=" + State.money(amt) + "&cu=INR";
        String page = origin() + ORDER_PAGE + orderId;
        if (name.equals("generatororderphonepe")) {
            r.addProperty("url", page);
        } else if (!name.equals("generatororderpayumoney")) {
            r.addProperty("callback", origin() + UPI_CALLBACK);
            if (name.endsWith("_mg")) {
                // The mRobo gateway's deeplink is its web payment page; the intent screen opens bhim_link.
                r.addProperty("deeplink", page);
                JsonObject intent = new JsonObject();
                intent.addProperty("bhim_link", upiLink);
                r.add("upi_intent", intent);
            } else {
                r.addProperty("deeplink", upiLink);
            }
        }
        return r;
    }

    /** The order's state after the payment app returned: no payment reaches the stand-in, so FAILED. */
    static JsonObject callback(State s, Map<String, String> p) {
        // The body is JSON, which Backend reads as one form key.
        String orderId = "";
        for (String key : p.keySet()) {
            if (key.startsWith("{")) {
                JsonObject body = JsonParser.parseString(key).getAsJsonObject();
                orderId = body.has("orderId") ? body.get("orderId").getAsString() : "";
            }
        }
        JsonObject order = s.orders.get(orderId);
        if (order == null) {
            return Endpoints.failed(s.message("orderUnknown"));
        }
        order.addProperty("status", "FAILED");
        JsonObject r = Endpoints.failed(String.format(s.message("paymentNotReceived"), orderId));
        r.addProperty("orderid", orderId);
        return r;
    }

    /**
     * PayU's payment hash for the checkout, after checking the app's own udf2 checksum
     * (sha512 of "0|key|udf1"): {status "0", result hash}, else {status "1", result message}.
     */
    static JsonObject payuData(State s, Map<String, String> p) {
        JsonObject r = new JsonObject();
        String key = p.getOrDefault("key", "");
        String udf1 = p.getOrDefault("udf1", "");
        if (!sha512("0|" + key + "|" + udf1).equals(p.getOrDefault("udf2", ""))) {
            r.addProperty("status", "1");
            r.addProperty("result", s.message("payuChecksum"));
            return r;
        }
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"key", "txnid", "amount", "productInfo", "firstName", "email",
                "udf1", "udf2", "udf3", "udf4", "udf5", "udf6", "udf7", "udf8", "udf9", "udf10"}) {
            text.append(p.getOrDefault(k, "")).append('|');
        }
        text.append(s.seed.getAsJsonObject("money").get("payuSalt").getAsString());
        r.addProperty("status", "0");
        r.addProperty("result", sha512(text.toString()));
        return r;
    }

    /** The link of the user's QR picture for the wallet; Backend serves any .png as a plain tile. */
    static JsonObject myQr(State s, String caller, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        if (!type.equals("main") && !type.equals("dmr")) {
            return Endpoints.failed(s.message("badWallet"));
        }
        JsonObject r = Endpoints.status("SUCCESS", s.message("qrCreated"));
        r.addProperty("qrcodelink", origin() + "/images/qr/" + caller + "_" + type + ".png");
        return r;
    }

    /** Scan to pay: moves amt from the caller's main wallet to the payee's (uid). */
    static JsonObject transfer(State s, String caller, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        JsonObject payee = s.users.get(uid);
        if (payee == null) {
            return Endpoints.failed(s.message("userUnknown"));
        }
        if (uid.equals(caller)) {
            return Endpoints.failed(s.message("transferSelf"));
        }
        BigDecimal amt = amount(p.get("amt"));
        if (amt.signum() <= 0) {
            return Endpoints.failed(s.message("badAmount"));
        }
        JsonObject payer = s.user(caller);
        BigDecimal balance = new BigDecimal(payer.get("balance").getAsString());
        if (balance.compareTo(amt) < 0) {
            return Endpoints.failed(s.message("lowBalance"));
        }
        payer.addProperty("balance", State.money(balance.subtract(amt)));
        payee.addProperty("balance", State.money(new BigDecimal(payee.get("balance").getAsString()).add(amt)));
        // Both sides' statements (ReportEndpoints) show the transfer.
        String tranid = "QR" + s.nextTranId++;
        String info = p.getOrDefault("paymentinfo", "").trim();
        AccountEndpoints.record(s, payer, "balance", "fundtransfer", payee, BigDecimal.ZERO, amt, "Paid by QR to ", tranid, "QR", info);
        AccountEndpoints.record(s, payee, "balance", "fundreceived", payer, amt, BigDecimal.ZERO, "Received by QR from ", tranid, "QR", info);
        JsonObject profile = payee.getAsJsonObject("profile");
        return Endpoints.status("SUCCESS", String.format(s.message("transferSuccess"), State.money(amt),
                profile.get("firstname").getAsString() + " " + profile.get("lastname").getAsString(), uid));
    }

    /** What the Eko SDK is opened with: the partner's keys and a fresh secret key for the user. */
    static JsonObject ekoAeps(State s, String caller) {
        JsonObject eko = s.seed.getAsJsonObject("money").getAsJsonObject("ekoAeps");
        String timestamp = String.valueOf(System.currentTimeMillis());
        JsonObject r = Endpoints.status("SUCCESS", s.message("ekoAeps"));
        r.add("environment", eko.get("environment"));
        r.add("product", eko.get("product"));
        r.addProperty("secret_key_timestamp", timestamp);
        // Eko's scheme: base64(HMAC-SHA256(timestamp, key = base64(access key))).
        r.addProperty("secret_key", hmacSha256(Base64.getEncoder().encodeToString(
                eko.get("accessKey").getAsString().getBytes(StandardCharsets.UTF_8)), timestamp));
        r.add("developer_key", eko.get("developerKey"));
        r.add("initiator_id", eko.get("initiatorId"));
        r.addProperty("callback_url", origin() + "/ws/eko/aepscallback");
        r.addProperty("user_code", eko.getAsJsonObject("userCodes").has(caller)
                ? eko.getAsJsonObject("userCodes").get(caller).getAsString() : "");
        r.addProperty("initiator_logo_url", origin() + "/images/logo.png");
        r.add("partner_name", s.seed.getAsJsonObject("settings").get("websitename"));
        return r;
    }

    /** The payee QR the stand-in camera sees: the names and user id of the user money.scanCode names. */
    static JsonObject scanCode(State s) {
        JsonObject user = s.user(s.seed.getAsJsonObject("money").get("scanCode").getAsString());
        JsonObject code = new JsonObject();
        for (String key : new String[]{"firstname", "lastname", "outletname"}) {
            code.add(key, user.getAsJsonObject("profile").get(key));
        }
        code.add("username", user.get("username"));
        return code;
    }

    static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hmacSha256(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
