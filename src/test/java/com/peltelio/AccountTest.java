/*
 * Jobs through the real screens against the stand-in backend: forgot password, sign-up,
 * password change, completing and editing the profile, KYC upload, the support screens, a
 * distributor's users and their wallets, the company's bank details and fund requests.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.activity.CreditAndDebitActivity;
import com.peltelio.activity.CustomActivity;
import com.peltelio.activity.KycActivity;
import com.peltelio.activity.LoginActivity;
import com.peltelio.activity.ProfileActivity;
import com.peltelio.config.AppConfig;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class AccountTest {
    private static final String RETAILER = "9876543210";
    private static final String DEALER = "9988776655";
    /** The seed's user whose profile lacks Aadhaar and PAN and whose KYC is REQUIRED. */
    private static final String NEW_RETAILER = "9000022222";

    private AppDriver app;

    /**
     * Backend.reset runs before every test, so each test starts from the seeded users and
     * balances. For example, the dealer starts at 25000.00 and the retailer at 5000.00, as the
     * credit test's numbers show after a 1500 transfer.
     */
    @Before
    public void start() {
        Backend.reset();
        // Every test starts on PinActivity with a new driver, and the helpers below all act
        // through this one driver.
        app = new AppDriver().launch(PinActivity.class);
    }

    /**
     * Fills both fields and taps login in that order without checking the result, so each caller
     * asserts which activity it reached.
     */
    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
    }

    /** From home, the report list's entry with that title. */
    private void open(String entry) {
        // Works only from a screen that shows fab_report. The entry is picked by its title in the
        // "list" view.
        app.tap("fab_report").pick("list", entry);
    }

    private boolean called(String path) {
        // Matches the end of any recorded request path. Tests use it negatively, to show that a
        // form's own check stopped the request before anything was sent.
        return Backend.requests().stream().anyMatch(c -> c.path().endsWith(path));
    }

    /** The password that the stand-in's SMS (shown in its reply) carries. */
    private String smsPassword() {
        // All dialog texts are joined with spaces and the non-space token just before the closing
        // bracket is captured. For example, a text ending "SMS: abc123)" yields abc123.
        Matcher m = Pattern.compile("stand-in SMS: (\\S+)\\)").matcher(String.join(" ", app.dialogTexts()));
        // Fails with the screen dump if nothing matched, before group() could throw on a failed
        // match.
        assertTrue(app.screen(), m.find());
        return m.group(1);
    }

    /** A tap on the attachment icon at the right end of a profile field. */
    private void tapFieldIcon(String id) {
        View field = app.find(id);
        long now = SystemClock.uptimeMillis();
        // Sends only an ACTION_UP, placed one pixel inside the field's right end and at half its
        // height, where the icon tap is expected.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, field.getHeight() / 2f, 0));
        // Lets the work posted by the touch run before the next step.
        app.settle();
    }

    @Test
    public void forgotPasswordShowsTheReplyAndTheNewPasswordLogsIn() {
        // The first tap on btn_forgot opens the form and the second submits the number.
        app.tap("btn_forgot").type("input_username", RETAILER).tap("btn_forgot");
        assertTrue(app.screen(), app.shows("A new password has been sent"));
        String password = smsPassword();
        // Two backs return to the login fields so that the password from the reply can be tried.
        app.back().back();
        logIn(RETAILER, password);
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
    }

    @Test
    public void registerMakesAUserWhoCanLogInAndAShortPincodeShowsTheMessage() {
        app.tap("btn_reg").type("input_shopname", "Gupta Mobiles").type("input_name", "Rohit Gupta")
                .type("input_email", "rohit@example.com").type("input_number", "9811122233")
                .type("input_address", "22 Market Street").type("input_taluk", "Sanganer")
                .type("input_district", "Jaipur").type("input_pincode", "3020").tap("btn_reg");
        // The four-digit pincode is rejected on screen, and the assertion below shows no request
        // was made.
        assertTrue(app.screen(), app.shows("Please enter a valid PIN code"));
        assertFalse(called("/register"));
        // Only the pincode is retyped; the other fields keep what was typed before.
        app.type("input_pincode", "302029").tap("btn_reg");
        // The shop name travels as the outletname parameter.
        assertEquals("Gupta Mobiles", Backend.lastCall("/register").params().get("outletname"));
        String password = smsPassword();
        // Closing the dialog returns to the login fields.
        app.tap("OK");
        logIn("9811122233", password);
        // Logged in; the new user has no Aadhaar or PAN yet, so the profile is asked for first.
        assertTrue(app.screen(), app.activity() instanceof ProfileActivity);
        assertTrue(app.shows("Rohit"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndOnlyTheNewOneLogsInAfterwards() {
        logIn(RETAILER, "ravi@123");
        open("Change Password");
        app.type("input_old", "ravi@123").type("input_new", "new@1234").type("input_conf", "new@9999").tap("recharge");
        // The mismatched confirmation is caught locally, so no /change call is made.
        assertTrue(app.screen(), app.shows("Passwords do not match"));
        assertFalse(called("/change"));
        app.type("input_old", "ravi@999").type("input_new", "new@1234").type("input_conf", "new@1234").tap("recharge");
        // Here the check happens on the Backend side, because the request is sent with a wrong old
        // password.
        assertTrue(app.screen(), app.shows("Old password is incorrect"));
        // back closes the error message; then the correct old password succeeds and the app
        // returns to LoginActivity.
        app.back().type("input_old", "ravi@123").type("input_new", "new@1234").type("input_conf", "new@1234").tap("recharge");
        assertTrue(app.screen(), app.activity() instanceof LoginActivity);
        logIn(RETAILER, "ravi@123");
        // The old password no longer works and the new one does, so the change really reached the
        // Backend.
        assertTrue(app.screen(), app.shows("Invalid User ID or Password"));
        app.back();
        logIn(RETAILER, "new@1234");
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
    }

    @Test
    public void aUserAskedToCompleteTheProfileSendsAadhaarPanGstinAndImagesThenReachesHome() throws IOException {
        logIn(NEW_RETAILER, "sunita@123");
        Activity profile = app.activity();
        assertTrue(app.screen(), profile instanceof ProfileActivity);
        app.type("input_aadhaar", "123456789012");
        tapFieldIcon("input_aadhaar");
        // app.image answers the picker that the icon tap opened with a plain-colour image. The two
        // colours keep the Aadhaar and PAN images apart.
        app.image(Color.BLUE);
        app.type("input_pancard", "ABCDE1234F");
        tapFieldIcon("input_pancard");
        app.image(Color.RED);
        // The date of birth is typed year first.
        app.type("input_gstin", "08ABCDE1234F1Z5").type("input_dbo", "1993-08-09").tap("btn_reg");
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
        Map<String, String> sent = Backend.lastCall("/updateprofile").params();
        assertEquals("123456789012", sent.get("aadhaarnumber"));
        assertEquals("ABCDE1234F", sent.get("pancard"));
        assertEquals("08ABCDE1234F1Z5", sent.get("gstin"));
        // Non-empty copies show that both picked images went into the request parameters.
        assertFalse(sent.get("aadhaarcopy").isEmpty());
        assertFalse(sent.get("pancopy").isEmpty());
        // The stand-in kept them: the next login goes straight home.
        app.tap("fab_report").pick("list", "Log out");
        logIn(NEW_RETAILER, "sunita@123");
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
    }

    @Test
    public void editingTheProfileSavesTheNameThatHomeThenShows() {
        logIn(RETAILER, "ravi@123");
        open("Edit Profile");
        app.type("input_first", "Ravindra").tap("btn_reg");
        assertTrue(app.screen(), app.shows("Profile updated successfully"));
        // Fields the user left alone are still sent with their stored values, so the date of birth
        // comes back unchanged.
        assertEquals("1990-05-14", Backend.lastCall("/updateprofile").params().get("dob"));
        app.back().back().back();
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
        // Home shows the new first name joined with the existing last name.
        assertTrue(app.screen(), app.shows("Ravindra Kumar"));
    }

    /*
     * KycActivity shows each picked image with ImageView.setImageURI, which decodes through
     * ImageDecoder: that needs the native graphics, and Robolectric closing the file descriptor
     * needs java.io opened to it (surefire argLine --add-opens=java.base/java.io=ALL-UNNAMED).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void kycUploadSendsTheDocumentsAndShowsTheScreeningStatus() throws IOException {
        logIn(NEW_RETAILER, "sunita@123");
        // The profile prompt is skipped so that KYC can be reached from home.
        app.tap("btn_skip");
        open("KYC");
        Activity kyc = app.activity();
        assertTrue(app.screen(), kyc instanceof KycActivity);
        // Before the upload the KYC status reads REQUIRED.
        assertTrue(app.screen(), app.shows("REQUIRED"));
        app.type("input_aadhaarnumber", "123456789012").type("input_pan", "ABCDE1234F");
        String[] clicks = {"aadhaar_front_click", "aadhaar_back_click", "profile_click", "shop_click"};
        int[] colors = {Color.BLUE, Color.CYAN, Color.GREEN, Color.RED};
        for (int i = 0; i < clicks.length; i++) {
            // Each of the four slots is tapped, then the gallery option, and the next line answers
            // the picker with that slot's colour.
            app.tap(clicks[i]).tap("lytGalleryPick");
            app.image(colors[i]);
        }
        app.tap("btn_upload");
        assertTrue(app.screen(), app.shows("KYC documents uploaded successfully"));
        // waitFor polls rather than asserting once, since SCREENING may only appear after later
        // work settles.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("SCREENING")));
        assertEquals("ABCDE1234F", Backend.lastCall("/updatekyc").params().get("pancard"));
    }

    @Test
    public void supportScreensShowTheSettingsSendFeedbackAndOpenAboutUsAndTheLogViewer() {
        logIn(RETAILER, "ravi@123");
        open("Contact Us");
        assertTrue(app.screen(), app.shows("support@example.com"));
        assertTrue(app.shows("10:00 AM to 7:00 PM"));
        assertTrue(app.shows("12 Stand-in Road, Jaipur 302001"));
        app.back();
        app.pick("list", "Feedback");
        // With no network nothing is sent, and the typed text stays for another try.
        ConnectivityManager connectivity = (ConnectivityManager) app.activity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow lets the test remove and later restore both network types. The originals are
        // kept in the next two lines so they can be put back.
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With both wifi and mobile info cleared, the app sees no connection.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.pick("feedback", "App").type("input_text", "The app is slow").tap("btn_submit");
        // Nothing was sent, and the typed text remains in the field.
        assertEquals(app.screen(), "The app is slow", ((TextView) app.find("input_text")).getText().toString());
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // back dismisses the no-network message so the same text can be submitted again.
        app.back().tap("btn_submit");
        assertTrue(app.screen(), app.shows("Thank you for your feedback"));
        // A successful send clears the field.
        assertEquals("", ((TextView) app.find("input_text")).getText().toString());
        assertEquals("App", Backend.lastCall("/feedback").params().get("title"));
        assertEquals("The app is slow", Backend.lastCall("/feedback").params().get("message"));
        app.back().back();
        app.pick("list", "About Us");
        WebView page = (WebView) app.find("content");
        // About Us loads its page under AppConfig.websiteUrl2.
        assertEquals(AppConfig.websiteUrl2 + "/about-us", shadowOf(page).getLastLoadedUrl());
        // A debug build (AppConfig.featureEnabled) opens the log viewer from the bottom panel.
        AppConfig.featureEnabled = true;
        app.tap("bottom_panel");
        assertTrue(app.screen(), app.activity() instanceof MainActivity);
    }

    @Test
    public void aDistributorCreatesARetailerThatTheUserListAndSearchShow() {
        logIn(DEALER, "dealer@123");
        open("Add User");
        // The dealer may create retailers only; the packages come from the stand-in once picked.
        assertEquals(2, ((Spinner) app.find("role")).getAdapter().getCount());
        app.pick("role", "Retailer").pick("packages", "Retailer Premium")
                .type("input_first", "Kavita Joshi").type("input_number", "9555512345")
                .type("input_address", "4 Station Road").type("input_email", "kavita@example.com").tap("btn_add");
        assertTrue(app.screen(), app.shows("User created"));
        // The picked package is sent by its id, and the Retailer choice is sent as the role
        // "Vendor".
        assertEquals("12", Backend.lastCall("/createuser").params().get("packageid"));
        assertEquals("Vendor", Backend.lastCall("/createuser").params().get("role"));
        app.back().back();
        app.pick("list", "User List");
        assertTrue(app.screen(), app.shows("Ravi Kumar"));
        // The three seeded retailers and the new one (the last is below the fold).
        assertEquals(4, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
        // Searching by name leaves the new user's number visible and hides the seeded retailer.
        app.tap("search_btn").type("user_name", "Kavita").tap("search");
        assertTrue(app.screen(), app.shows("9555512345"));
        assertFalse(app.shows("Ravi Kumar"));
    }

    @Test
    public void creditAndDebitMoveMoneyBothWaysAndMoreThanTheBalanceFails() {
        logIn(DEALER, "dealer@123");
        open("User List");
        // Tapping by text hits the first "Add / Reverse" row, which the assertions show belongs to
        // RETAILER.
        app.tap("Add / Reverse");
        assertTrue(app.screen(), app.activity() instanceof CreditAndDebitActivity);
        app.pick("select_paymentmode", "Cash Deposit").type("input_amount", "1500").type("input_info", "cash at shop")
                .tap("btn_credit_debit");
        assertTrue(app.screen(), app.shows("credited to " + RETAILER));
        // Crediting 1500 moves 25000.00 to 23500.00 for the dealer and 5000.00 to 6500.00 for the
        // retailer.
        assertEquals("23500.00", Backend.balance(DEALER));
        assertEquals("6500.00", Backend.balance(RETAILER));
        // The dealer's shown balance refreshes after the reply, hence the wait. It is shown with
        // one decimal place.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("₹ 23500.0")));
        // A debit needs the retailer's number typed. Taking 500 back gives 24000.00 and 6000.00.
        app.back().tap("debit").pick("select_paymentmode", "UPI").type("input_username", RETAILER)
                .type("input_amount", "500").type("input_info", "reverse").tap("btn_credit_debit");
        assertTrue(app.screen(), app.shows("debited from " + RETAILER));
        assertEquals("24000.00", Backend.balance(DEALER));
        assertEquals("6000.00", Backend.balance(RETAILER));
        app.back().tap("credit").pick("select_paymentmode", "UPI").type("input_username", RETAILER)
                .type("input_amount", "30000").type("input_info", "too much").tap("btn_credit_debit");
        // 30000 exceeds the dealer's 24000.00, so neither balance moves.
        assertTrue(app.screen(), app.shows("Insufficient balance"));
        assertEquals("24000.00", Backend.balance(DEALER));
        assertEquals("6000.00", Backend.balance(RETAILER));
    }

    @Test
    public void companyBankDetailsListTheBanks() {
        logIn(RETAILER, "ravi@123");
        open("Company Bank Details");
        assertTrue(app.screen(), app.shows("State Bank of India"));
        assertTrue(app.shows("SBIN0000656"));
        // Three company banks are listed.
        assertEquals(3, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
    }

    @Test
    public void aRetailerRaisesAFundRequestThatHisListShowsAndDeletesOne() {
        logIn(RETAILER, "ravi@123");
        open("Payment Request");
        app.pick("select_paymentmode", "UPI").pick("select_bank", "HDFC Bank")
                .type("input_amount", "2000").type("input_info", "UPI ref 123").tap("btn_payment_request");
        assertTrue(app.screen(), app.shows("Payment request submitted successfully"));
        // Picking HDFC Bank sends bankid "2".
        assertEquals("2", Backend.lastCall("/paymentrequest").params().get("bankid"));
        app.back().pick("viewpager", "All Payment Request");
        assertTrue(app.screen(), app.shows("Amount : 2000.00"));
        // The new 2000 request is listed beside the seeded 1000 one.
        assertTrue(app.shows("Amount : 1000.00"));
        // The first delete button removes the 2000 request and leaves the 1000 one, as the next
        // asserts check.
        app.tap("delete").tap("Yes");
        assertTrue(app.screen(), app.shows("Payment request deleted"));
        assertFalse(app.screen(), app.shows("Amount : 2000.00"));
        assertTrue(app.shows("Amount : 1000.00"));
    }

    @Test
    public void aDistributorAcceptsOneDownlineRequestAndRejectsTheOther() {
        logIn(DEALER, "dealer@123");
        open("User Payment Requests");
        assertTrue(app.screen(), app.shows("Name : Ravi Kumar"));
        assertTrue(app.shows("Name : Meena Shah"));
        // Accepting the first request moves 1000: the retailer goes from 5000.00 to 6000.00 and
        // the dealer from 25000.00 to 24000.00.
        app.tap("accept").tap("Yes");
        assertEquals("6000.00", Backend.balance(RETAILER));
        assertEquals("24000.00", Backend.balance(DEALER));
        // Acceptance is sent as status "1", and the accepted row leaves the list.
        assertEquals("1", Backend.lastCall("/updatepaymentrequeststatus").params().get("status"));
        assertFalse(app.screen(), app.shows("Name : Ravi Kumar"));
        app.tap("reject").tap("Yes");
        assertTrue(app.screen(), app.shows("Payment request rejected"));
        // After the rejection this downline user's balance stays at 1500.00.
        assertEquals("1500.00", Backend.balance("9123456780"));
        assertFalse(app.screen(), app.shows("Name : Meena Shah"));
    }
}
