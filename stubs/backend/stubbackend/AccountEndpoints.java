/*
 * The stand-in backend's account endpoints: password reset, sign-up and password change,
 * profile and KYC updates, feedback, the distributor's users, packages and wallet transfers,
 * payment modes, fund (payment) requests and their approval, and the transaction PIN; plus the
 * about-us and terms-conditions pages. Each works on the stand-in's own users, balances and requests and answers with
 * the keys that the app's request managers read. Called with the State locked.
 */
package stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class AccountEndpoints {

    /** The reply for a path this class serves, or null when it is not one of them. */
    static Object answer(State s, String path, Map<String, String> p) {
        if (path.equals("/about-us")) {
            return aboutUs(s);
        }
        if (path.equals("/terms-conditions")) {
            return terms(s);
        }
        if (!path.startsWith(Endpoints.API)) {
            return null;
        }
        String caller = s.tokens.get(p.getOrDefault("apiToken", ""));
        String name = path.substring(Endpoints.API.length());
        switch (name) {
            case "forgot":
                return forgot(s, p);
            case "register":
                return register(s, p);
            case "change":
                return caller == null ? Endpoints.failed(s.message("badToken")) : change(s, caller, p);
            case "updateprofile":
                return caller == null ? Endpoints.failed(s.message("badToken")) : updateProfile(s, caller, p);
            case "updatekyc":
                return caller == null ? Endpoints.failed(s.message("badToken")) : updateKyc(s, caller, p);
            case "feedback":
                return caller == null ? Endpoints.failed(s.message("badToken")) : feedback(s, caller, p);
            case "packages":
                return caller == null ? "[]" : s.seed.getAsJsonArray("packages");
            case "createuser":
                return caller == null ? Endpoints.failed(s.message("badToken")) : createUser(s, caller, p);
            case "users":
            case "searchuser":
                return caller == null ? "[]" : users(s, caller, name.equals("users") ? p.getOrDefault("role", "") : "",
                        name.equals("searchuser") ? p.getOrDefault("username", "") : "");
            case "addbalance":
            case "reversebalance":
                return caller == null ? Endpoints.failed(s.message("badToken"))
                        : transfer(s, caller, p, name.equals("addbalance"));
            case "paymentmodes":
                return caller == null ? "[]" : s.seed.getAsJsonArray("paymentModes");
            case "paymentrequest":
                return caller == null ? Endpoints.failed(s.message("badToken")) : paymentRequest(s, caller, p);
            case "mypaymentrequests":
                return caller == null ? "[]" : myPaymentRequests(s, caller);
            case "paymentrequestdelete":
                return caller == null ? Endpoints.failed(s.message("badToken")) : deletePaymentRequest(s, caller, p);
            case "paymentrequests":
                return caller == null ? "[]" : downlinePaymentRequests(s, caller);
            case "updatepaymentrequeststatus":
                return caller == null ? Endpoints.failed(s.message("badToken")) : updatePaymentRequest(s, caller, p);
            case "resetpin":
                return caller == null ? Endpoints.failed(s.message("badToken")) : resetPin(s, caller, p);
            case "resetpinverify":
                return caller == null ? Endpoints.failed(s.message("badToken")) : resetPinVerify(s, caller, p);
            case "verifypin": {
                JsonObject r = new JsonObject();
                JsonObject user = caller == null ? null : s.user(caller);
                r.addProperty("valid", user == null ? "2"
                        : user.has("pin") && user.get("pin").getAsString().equals(p.get("pin")) ? "1" : "0");
                return r;
            }
            default:
                return null;
        }
    }

    static JsonObject profileOf(JsonObject user) {
        return user.getAsJsonObject("profile");
    }

    /** A profile value: the user's own, else the seed's profileDefaults. */
    static String profileValue(State s, JsonObject user, String key) {
        JsonElement e = profileOf(user).has(key) ? profileOf(user).get(key) : s.seed.getAsJsonObject("profileDefaults").get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String fullName(State s, JsonObject user) {
        return (profileValue(s, user, "firstname") + " " + profileValue(s, user, "lastname")).trim();
    }

    /** A new login password, as the backend would send it by SMS. */
    static String newPassword() {
        return "pw" + String.format("%06d", Endpoints.RANDOM.nextInt(1_000_000));
    }

    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static JsonObject forgot(State s, Map<String, String> p) {
        JsonObject user = s.users.get(p.getOrDefault("uid", "").trim());
        if (user == null) {
            return Endpoints.failed(s.message("noSuchUser"));
        }
        String password = s.sms(user.get("username").getAsString(), "Your new password is %s", newPassword());
        user.addProperty("password", password);
        return Endpoints.status("SUCCESS", String.format(s.message("passwordReset"), password));
    }

    /** Sign-up: a retailer whose login id is the mobile number, with a new password. */
    static JsonObject register(State s, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("[0-9]{10}")) {
            return Endpoints.failed(s.message("badMobile"));
        }
        if (s.users.containsKey(mobile)) {
            return Endpoints.failed(s.message("userExists"));
        }
        if (p.getOrDefault("pincode", "").trim().length() < 5) {
            return Endpoints.failed(s.message("badPincode"));
        }
        String password = s.sms(mobile, "Welcome! Your password is %s", newPassword());
        JsonObject profile = new JsonObject();
        String[] names = p.getOrDefault("name", "").trim().split("\\s+", 2);
        profile.addProperty("firstname", names[0]);
        profile.addProperty("lastname", names.length > 1 ? names[1] : "");
        profile.addProperty("outletname", p.getOrDefault("outletname", "").trim());
        profile.addProperty("email", p.getOrDefault("email", "").trim());
        profile.addProperty("role", "Vendor");
        profile.addProperty("address", p.getOrDefault("address", "").trim());
        profile.addProperty("taluk", p.getOrDefault("taluk", "").trim());
        profile.addProperty("district", p.getOrDefault("district", "").trim());
        profile.addProperty("pincode", p.getOrDefault("pincode", "").trim());
        addUser(s, mobile, password, profile, null);
        return Endpoints.status("SUCCESS", String.format(s.message("registered"), mobile, password));
    }

    static void addUser(State s, String username, String password, JsonObject profile, String parent) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("otplogin", false);
        user.addProperty("balance", "0.00");
        user.addProperty("dmrbalance", "0.00");
        user.addProperty("lastlogin", State.now());
        user.add("profile", profile);
        user.add("notices", new JsonArray());
        if (parent != null) {
            user.addProperty("parent", parent);
        }
        s.users.put(username, user);
    }

    /** Checks the old password, sets the new one and ends the user's sessions. */
    static JsonObject change(State s, String caller, Map<String, String> p) {
        JsonObject user = s.user(caller);
        if (!user.get("password").getAsString().equals(p.get("oldpassword"))) {
            return Endpoints.failed(s.message("wrongOldPassword"));
        }
        String password = p.getOrDefault("newpassword", "");
        if (password.isEmpty()) {
            return Endpoints.failed(s.message("emptyPassword"));
        }
        user.addProperty("password", password);
        s.tokens.values().removeIf(caller::equals);
        return Endpoints.status("SUCCESS", s.message("passwordChanged"));
    }

    /** True when the text is Base64 (line breaks allowed) of at least a few bytes. */
    static boolean isImage(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64).length > 16;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static String uploadPath(String username, String document) {
        return "/uploads/" + username + "/" + document + ".png";
    }

    /**
     * Name, email and date of birth; from the complete-profile screen also Aadhaar, PAN, GSTIN and
     * the two document images. A verified number is not changed.
     */
    static JsonObject updateProfile(State s, String caller, Map<String, String> p) {
        JsonObject user = s.user(caller);
        JsonObject profile = profileOf(user);
        String fname = p.getOrDefault("fname", "").trim();
        String lname = p.getOrDefault("lname", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String dob = p.getOrDefault("dob", "").trim();
        if (fname.isEmpty() || lname.isEmpty() || !email.contains("@") || !dob.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return Endpoints.failed(s.message("badProfile"));
        }
        String aadhaar = p.getOrDefault("aadhaarnumber", "").trim();
        String pan = p.getOrDefault("pancard", "").trim();
        String aadhaarCopy = p.getOrDefault("aadhaarcopy", "");
        String panCopy = p.getOrDefault("pancopy", "");
        boolean aadhaarOpen = !profileValue(s, user, "isaadharverified").equals("true");
        boolean panOpen = !profileValue(s, user, "ispancardverified").equals("true");
        if (aadhaarOpen && !aadhaar.isEmpty() && !aadhaar.matches("[0-9]{12}")
                || panOpen && !pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")
                || !aadhaarCopy.isEmpty() && !isImage(aadhaarCopy) || !panCopy.isEmpty() && !isImage(panCopy)) {
            return Endpoints.failed(s.message("badDocuments"));
        }
        profile.addProperty("firstname", fname);
        profile.addProperty("lastname", lname);
        profile.addProperty("email", email);
        profile.addProperty("dob", dob);
        if (aadhaarOpen && !aadhaar.isEmpty()) {
            profile.addProperty("aadhaarnumber", aadhaar);
        }
        if (aadhaarOpen && !aadhaarCopy.isEmpty()) {
            profile.addProperty("aadhaarfilepath", uploadPath(caller, "aadhaar"));
        }
        if (panOpen && !pan.isEmpty()) {
            profile.addProperty("pancard", pan);
        }
        if (panOpen && !panCopy.isEmpty()) {
            profile.addProperty("pancardfilepath", uploadPath(caller, "pancard"));
        }
        if (p.containsKey("gstin") && !profileValue(s, user, "isgstinverified").equals("true")) {
            profile.addProperty("gstin", p.get("gstin").trim());
        }
        return Endpoints.status("SUCCESS", s.message("profileUpdated"));
    }

    /** KYC documents: all four images, Aadhaar and PAN; the status becomes SCREENING. */
    static JsonObject updateKyc(State s, String caller, Map<String, String> p) {
        JsonObject profile = profileOf(s.user(caller));
        String status = profileValue(s, s.user(caller), "kycstatus");
        if (status.equals("SCREENING") || status.equals("APPROVED")) {
            return Endpoints.failed(String.format(s.message("kycLocked"), status));
        }
        String aadhaar = p.getOrDefault("aadhaarnumber", "").trim();
        String pan = p.getOrDefault("pancard", "").trim();
        String[] images = {"aadhaarcopyfront", "aadhaarcopyback", "profileimage", "shopimage"};
        for (String key : images) {
            if (!isImage(p.getOrDefault(key, ""))) {
                return Endpoints.failed(s.message("badDocuments"));
            }
        }
        if (!aadhaar.matches("[0-9]{12}") || !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return Endpoints.failed(s.message("badDocuments"));
        }
        JsonObject kyc = new JsonObject();
        kyc.addProperty("aadhaarnumber", aadhaar);
        kyc.addProperty("pancard", pan);
        kyc.addProperty("aadhaarfilepath", uploadPath(caller, "kyc-aadhaar-front"));
        kyc.addProperty("aadhaarfile2path", uploadPath(caller, "kyc-aadhaar-back"));
        // The app sends the PAN card photo under "shopimage".
        kyc.addProperty("pancardfilepath", uploadPath(caller, "kyc-pancard"));
        kyc.addProperty("profilepicturepath", uploadPath(caller, "kyc-profile"));
        kyc.addProperty("shoppicturepath", uploadPath(caller, "kyc-pancard"));
        profile.add("kyc", kyc);
        profile.addProperty("kycstatus", "SCREENING");
        profile.addProperty("kycremark", s.message("kycScreening"));
        return Endpoints.status("SUCCESS", s.message("kycReceived"));
    }

    static JsonObject feedback(State s, String caller, Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim();
        String message = p.getOrDefault("message", "").trim();
        if (title.isEmpty() || message.isEmpty()) {
            return Endpoints.failed(s.message("badFeedback"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("username", caller);
        entry.addProperty("title", title);
        entry.addProperty("message", message);
        entry.addProperty("timestamp", State.now());
        s.feedback.add(entry);
        return Endpoints.status("SUCCESS", s.message("feedbackThanks"));
    }

    /** A user under the caller: role as allowed by the caller's allowcreate* flags, a known package. */
    static JsonObject createUser(State s, String caller, Map<String, String> p) {
        JsonObject parent = s.user(caller);
        String role = p.getOrDefault("role", "");
        String flag = switch (role) {
            case "Vendor" -> "allowcreatevendor";
            case "Dealer" -> "allowcreatedealer";
            case "MDealer" -> "allowcreatemdealer";
            case "SDealer" -> "allowcreatesdealer";
            default -> null;
        };
        if (flag == null || !profileValue(s, parent, flag).equals("true")) {
            return Endpoints.failed(s.message("roleNotAllowed"));
        }
        boolean knownPackage = false;
        for (JsonElement e : s.seed.getAsJsonArray("packages")) {
            knownPackage |= e.getAsJsonObject().get("id").getAsString().equals(p.get("packageid"));
        }
        if (!knownPackage) {
            return Endpoints.failed(s.message("badPackage"));
        }
        String mobile = p.getOrDefault("mobile", "").trim();
        String username = p.getOrDefault("username", "").trim();
        if (username.isEmpty()) {
            username = mobile;
        }
        if (!mobile.matches("[0-9]{10}")) {
            return Endpoints.failed(s.message("badMobile"));
        }
        if (s.users.containsKey(username)) {
            return Endpoints.failed(s.message("userExists"));
        }
        String password = s.sms(mobile, "Your account is ready. Your password is %s", newPassword());
        JsonObject profile = new JsonObject();
        String[] names = p.getOrDefault("name", "").trim().split("\\s+", 2);
        profile.addProperty("firstname", names[0]);
        profile.addProperty("lastname", names.length > 1 ? names[1] : "");
        profile.addProperty("email", p.getOrDefault("email", "").trim());
        profile.addProperty("address", p.getOrDefault("Address", "").trim());
        profile.addProperty("role", role);
        profile.addProperty("packageid", p.get("packageid"));
        addUser(s, username, password, profile, caller);
        return Endpoints.status("SUCCESS", String.format(s.message("userCreated"), username, password));
    }

    static boolean isDownline(JsonObject user, String parent) {
        return user.has("parent") && user.get("parent").getAsString().equals(parent);
    }

    /** A user id the app shows nowhere but reads: the user's place in the user table. */
    static String userId(State s, String username) {
        return String.valueOf(1000 + new ArrayList<>(s.users.keySet()).indexOf(username) + 1);
    }

    /** The caller's downline, of one role when given, whose id or name contains the search text. */
    static Object users(State s, String caller, String role, String search) {
        String text = search.trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonObject user : s.users.values()) {
            String username = user.get("username").getAsString();
            if (isDownline(user, caller)
                    && (role.isEmpty() || profileValue(s, user, "role").equals(role))
                    && (username.contains(text) || fullName(s, user).toLowerCase().contains(text))) {
                JsonObject row = new JsonObject();
                row.addProperty("username", username);
                row.addProperty("name", fullName(s, user));
                row.add("balance", user.get("balance"));
                row.add("dmrbalance", user.get("dmrbalance"));
                row.addProperty("userid", userId(s, username));
                list.add(row);
            }
        }
        return list.size() == 0 ? "[]" : list;
    }

    /**
     * Moves money between the caller and a downline user's wallet of the given type: credit
     * (addbalance) from the caller to the user, debit (reversebalance) back; fails when the paying
     * side's balance is short.
     */
    static JsonObject transfer(State s, String caller, Map<String, String> p, boolean credit) {
        JsonObject from = s.user(caller);
        if (!profileValue(s, from, credit ? "allowaddbalance" : "allowreversebalance").equals("true")) {
            return Endpoints.failed(s.message("transferNotAllowed"));
        }
        JsonObject user = s.users.get(p.getOrDefault("uid", "").trim());
        if (user == null || !isDownline(user, caller)) {
            return Endpoints.failed(s.message("notInDownline"));
        }
        BigDecimal amount = amount(p.getOrDefault("amt", ""));
        if (amount.signum() <= 0) {
            return Endpoints.failed(s.message("badAmount"));
        }
        String wallet = "dmr".equals(p.get("type")) ? "dmrbalance" : "balance";
        JsonObject payer = credit ? from : user;
        JsonObject payee = credit ? user : from;
        BigDecimal payerBalance = new BigDecimal(payer.get(wallet).getAsString());
        if (payerBalance.compareTo(amount) < 0) {
            return Endpoints.failed(s.message("lowBalance"));
        }
        payer.addProperty(wallet, State.money(payerBalance.subtract(amount)));
        payee.addProperty(wallet, State.money(new BigDecimal(payee.get(wallet).getAsString()).add(amount)));
        // Both sides' statements (ReportEndpoints) show the transfer.
        String tranid = "FT" + s.nextTranId++;
        JsonObject mode = paymentMode(s, p.getOrDefault("paymentmodeid", ""));
        String modeName = mode == null ? "" : mode.get("paymentmode").getAsString();
        String info = p.getOrDefault("paymentinfo", "").trim();
        record(s, payer, wallet, "fundtransfer", payee, BigDecimal.ZERO, amount, "Transferred to ", tranid, modeName, info);
        record(s, payee, wallet, "fundreceived", payer, amount, BigDecimal.ZERO, "Received from ", tranid, modeName, info);
        return Endpoints.status("SUCCESS", String.format(s.message(credit ? "credited" : "debited"),
                State.money(amount), user.get("username").getAsString(), user.get(wallet).getAsString()));
    }

    /** One wallet movement in the ledger that the statements and account report read. */
    static void record(State s, JsonObject user, String wallet, String kind, JsonObject party, BigDecimal credit,
                       BigDecimal debit, String summary, String tranid, String mode, String info) {
        String partyName = party.get("username").getAsString();
        JsonObject entry = new JsonObject();
        entry.add("username", user.get("username"));
        entry.addProperty("wallet", wallet.equals("balance") ? "main" : "dmr");
        entry.addProperty("kind", kind);
        entry.addProperty("party", partyName);
        entry.addProperty("credit", State.money(credit));
        entry.addProperty("debit", State.money(debit));
        entry.add("balance", user.get(wallet));
        entry.addProperty("summary", summary + fullName(s, party) + " (" + partyName + ")");
        entry.addProperty("timestamp", State.now());
        entry.addProperty("tranid", tranid);
        entry.addProperty("paymentmode", mode);
        entry.addProperty("paymentinfo", info);
        entry.addProperty("id", String.valueOf(s.ledger.size() + 1));
        s.ledger.add(entry);
    }

    static JsonObject paymentMode(State s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("paymentModes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject bank(State s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("banks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject paymentRequest(State s, String caller, Map<String, String> p) {
        if (!profileValue(s, s.user(caller), "allowrequestpayment").equals("true")) {
            return Endpoints.failed(s.message("requestNotAllowed"));
        }
        BigDecimal amount = amount(p.getOrDefault("amt", ""));
        if (amount.signum() <= 0) {
            return Endpoints.failed(s.message("badAmount"));
        }
        if (paymentMode(s, p.getOrDefault("paymentmodeid", "")) == null) {
            return Endpoints.failed(s.message("badPaymentMode"));
        }
        String bankid = p.getOrDefault("bankid", "");
        if (!bankid.isEmpty() && bank(s, bankid) == null) {
            return Endpoints.failed(s.message("badBank"));
        }
        JsonObject request = new JsonObject();
        request.addProperty("prid", String.valueOf(s.nextPrid++));
        request.addProperty("username", caller);
        request.addProperty("amt", State.money(amount));
        request.addProperty("paymentmodeid", p.get("paymentmodeid"));
        request.addProperty("bankid", bankid);
        request.addProperty("paymentinfo", p.getOrDefault("paymentinfo", "").trim());
        request.addProperty("type", "dmr".equals(p.get("type")) ? "dmr" : "main");
        request.addProperty("status", "PENDING");
        request.addProperty("timestamp", State.now());
        s.paymentRequests.add(request);
        return Endpoints.status("SUCCESS", s.message("requestRaised"));
    }

    /** A request with its payment mode and bank spelled out, in the keys the lists read. */
    static JsonObject requestRow(State s, JsonObject request, String... keys) {
        JsonObject mode = paymentMode(s, request.get("paymentmodeid").getAsString());
        JsonObject bank = bank(s, request.get("bankid").getAsString());
        JsonObject user = s.users.get(request.get("username").getAsString());
        JsonObject row = new JsonObject();
        for (String key : keys) {
            switch (key) {
                case "paymentmode" -> row.addProperty(key, mode == null ? "" : mode.get("paymentmode").getAsString());
                case "bank" -> row.addProperty(key, bank == null ? "" : bank.get("bankname").getAsString());
                case "accountnumber" -> row.addProperty(key, bank == null ? "" : bank.get("accountnumber").getAsString());
                case "name" -> row.addProperty(key, user == null ? "" : fullName(s, user));
                default -> row.add(key, request.get(key));
            }
        }
        return row;
    }

    static Object myPaymentRequests(State s, String caller) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject request : s.paymentRequests) {
            if (request.get("username").getAsString().equals(caller)) {
                mine.add(requestRow(s, request, "prid", "amt", "paymentmode", "paymentmodeid", "paymentinfo",
                        "timestamp", "type", "status"));
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        return list.size() == 0 ? "[]" : list;
    }

    static JsonObject findRequest(State s, String prid) {
        for (JsonObject request : s.paymentRequests) {
            if (request.get("prid").getAsString().equals(prid)) {
                return request;
            }
        }
        return null;
    }

    static JsonObject deletePaymentRequest(State s, String caller, Map<String, String> p) {
        JsonObject request = findRequest(s, p.getOrDefault("prid", ""));
        if (request == null || !request.get("username").getAsString().equals(caller)) {
            return Endpoints.failed(s.message("noSuchRequest"));
        }
        if (!request.get("status").getAsString().equals("PENDING")) {
            return Endpoints.failed(s.message("requestClosed"));
        }
        s.paymentRequests.remove(request);
        return Endpoints.status("SUCCESS", s.message("requestDeleted"));
    }

    /** The pending requests of the caller's downline, oldest first. */
    static Object downlinePaymentRequests(State s, String caller) {
        JsonArray list = new JsonArray();
        for (JsonObject request : s.paymentRequests) {
            JsonObject user = s.users.get(request.get("username").getAsString());
            if (user != null && isDownline(user, caller) && request.get("status").getAsString().equals("PENDING")) {
                list.add(requestRow(s, request, "prid", "username", "name", "paymentmode", "paymentmodeid",
                        "timestamp", "type", "amt", "bankid", "bank", "accountnumber"));
            }
        }
        return list.size() == 0 ? "[]" : list;
    }

    /**
     * Closes a downline request: status "1" accepted (the app credits the wallet through
     * /addbalance first), "2" rejected.
     */
    static JsonObject updatePaymentRequest(State s, String caller, Map<String, String> p) {
        if (!profileValue(s, s.user(caller), "allowupdatepaymentrequests").equals("true")) {
            return Endpoints.failed(s.message("requestNotAllowed"));
        }
        JsonObject request = findRequest(s, p.getOrDefault("prid", ""));
        JsonObject user = request == null ? null : s.users.get(request.get("username").getAsString());
        if (user == null || !isDownline(user, caller)) {
            return Endpoints.failed(s.message("noSuchRequest"));
        }
        if (!request.get("status").getAsString().equals("PENDING")) {
            return Endpoints.failed(s.message("requestClosed"));
        }
        String status = p.getOrDefault("status", "");
        if (!status.equals("1") && !status.equals("2")) {
            return Endpoints.failed(s.message("badStatus"));
        }
        request.addProperty("status", status.equals("1") ? "APPROVED" : "REJECTED");
        return Endpoints.status("SUCCESS", s.message(status.equals("1") ? "requestApproved" : "requestRejected"));
    }

    /** First step of a PIN reset: keeps the new PIN and issues an OTP for it. */
    static JsonObject resetPin(State s, String caller, Map<String, String> p) {
        String pin = p.getOrDefault("pin", "").trim();
        if (!pin.matches("[0-9]{4}")) {
            return Endpoints.failed(s.message("badPin"));
        }
        JsonObject user = s.user(caller);
        user.addProperty("pendingpin", pin);
        user.addProperty("pinotp", s.sms(caller, "%s is your PIN reset OTP.", String.format("%06d", Endpoints.RANDOM.nextInt(1_000_000))));
        return Endpoints.status("SUCCESS", s.message("pinOtpSent"));
    }

    static JsonObject resetPinVerify(State s, String caller, Map<String, String> p) {
        JsonObject user = s.user(caller);
        if (!user.has("pinotp") || !user.get("pinotp").getAsString().equals(p.get("otp"))
                || !user.get("pendingpin").getAsString().equals(p.get("pin"))) {
            return Endpoints.failed(s.message("otpFailed"));
        }
        user.addProperty("pin", user.get("pendingpin").getAsString());
        user.remove("pendingpin");
        user.remove("pinotp");
        return Endpoints.status("SUCCESS", s.message("pinChanged"));
    }

    static String aboutUs(State s) {
        JsonObject settings = s.seed.getAsJsonObject("settings");
        return "<html><body><h2>About " + settings.get("websitename").getAsString() + "</h2><p>"
                + s.message("aboutUs") + "</p><p>" + settings.get("supportaddress").getAsString()
                + "</p></body></html>";
    }

    static String terms(State s) {
        JsonObject settings = s.seed.getAsJsonObject("settings");
        return "<html><body><h2>" + settings.get("websitename").getAsString() + " Terms and Conditions</h2><p>"
                + s.message("terms") + "</p></body></html>";
    }
}
