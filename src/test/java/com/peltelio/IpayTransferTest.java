/*
 * Jobs through the real screens against the stand-in backend: money transfer through
 * iPay from its home tile (remitter lookup and dashboard) and the iPay agent e-KYC that the tile
 * opens first when the settings make it mandatory. 9000077777 is an approved agent with the iPay
 * tile, 9000066666 one whose e-KYC is still pending. Seed remitters: 9811100001 (verified, KYC
 * required, one active and one inactive beneficiary), 9811100002 (not verified), 9811100003 (to
 * register again, actcode IRN).
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.peltelio.ipaydmr.activity.IPayCreateSenderActCodeActivity;
import com.peltelio.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.peltelio.ipaydmr.activity.IPayKycActivity;
import com.peltelio.ipaydmr.activity.IPayOTPActivity;
import com.peltelio.ipaydmr.activity.IPayTabsActivity;
import com.peltelio.ipaydmr.activity.MoneyIPayActivity;
import com.peltelio.ipaykyc.KYCIPayActivity;
import com.peltelio.ipaykyc.KycOtpIPayActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.math.BigDecimal;

import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class IpayTransferTest {
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    /**
     * Where the tile leads depends on the user: MoneyIPayActivity for the approved agent, the KYC
     * screen for the pending one. Callers assert the screen they expect.
     */
    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
        app.tap("Money Transfer");
    }

    /**
     * Casts whatever app.find returns, so the id must belong to a TextView.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void knownRemitterOpensTheDashboard() {
        logIn("9000077777", "ipay2@123");
        assertTrue(app.screen(), app.activity() instanceof MoneyIPayActivity);
        app.type("customer_no", "9811100001").tap("validate");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Suresh"));
        // The verified remitter's remaining limit shown is 25000.
        assertTrue(app.screen(), text("totalremaining").contains("25000"));
    }

    @Test
    public void sendMoneyDebitsTheDmrWallet() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100001").tap("validate");
        app.tap("trans");
        app.type("input_amt", "500").tap("imps").tap("btn_transfer");
        app.tap("Confirm");
        // The Rs 500 IMPS transfer brings the DMR balance from 5000.00 to 4500.00.
        assertEquals("4500.00", Backend.dmrBalance("9000077777"));
        app.tap("OK").tap("back");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        app.pick("viewpager", "Transactions");
        assertTrue(app.screen(), app.shows("A/C No. 50100012345678") && app.shows("₹ 500.00"));
        // "sbi" hides the HDFC account's row and "hdfc" brings it back, so the search covers the
        // bank.
        app.type("searchtext", "sbi");
        assertTrue(app.screen(), !app.shows("A/C No. 50100012345678"));
        app.type("searchtext", "hdfc");
        assertTrue(app.screen(), app.shows("A/C No. 50100012345678"));
        // The screen text after tapping share records that a chooser was opened for ACTION_SEND
        // carrying the amount and the account number.
        String shared = app.tap("share").screen();
        assertTrue(shared, shared.contains("opens: chooser: " + Intent.ACTION_SEND) && shared.contains("500.00")
                && shared.contains("50100012345678"));
    }

    @Test
    public void agentEkycWithOtp() {
        logIn("9000066666", "ipay@123");
        // Location is allowed first, since the pending agent goes straight to the e-KYC form.
        app.permissions(true);
        assertTrue(app.screen(), app.activity() instanceof KYCIPayActivity);
        app.type("input_pancard", "HIJHM6677K").type("input_aadhaar", "123456789012")
                .type("input_email", "harish.menon@example.com").tap("btn_reg");
        assertTrue(app.screen(), app.activity() instanceof KycOtpIPayActivity);
        app.tap("otpresend");
        assertTrue(app.screen(), app.shows("OTP sent to the Aadhaar linked mobile"));
        // Exactly two initiate calls: one from submitting the form and one from otpresend.
        assertEquals(2, Backend.requests().stream().filter(c -> c.path().endsWith("/ipaykycv2/initiate")).count());
        app.tap("OK");
        // A wrong OTP keeps the agent on the OTP screen with "Invalid OTP".
        app.type("input_otp", "000000").tap("btn_reg");
        assertTrue(app.screen(), app.shows("Invalid OTP"));
    }

    @Test
    public void agentEkycRightOtpCompletes() {
        logIn("9000066666", "ipay@123");
        app.permissions(true);
        app.type("input_pancard", "HIJHM6677K").type("input_aadhaar", "123456789012")
                .type("input_email", "harish.menon@example.com").tap("btn_reg");
        assertTrue(app.screen(), app.activity() instanceof KycOtpIPayActivity);
        app.type("input_otp", "{sms}").tap("btn_reg");
        assertTrue(app.screen(), app.shows("e-KYC completed"));
    }

    @Test
    public void unknownRemitterRegistersWithOtp() {
        logIn("9000077777", "ipay2@123");
        // 9811199999 is not a known remitter, so validate opens registration. input_address gets a
        // six-digit PIN code.
        app.type("customer_no", "9811199999").tap("validate");
        app.type("input_first", "Nisha").type("input_surname", "Kulkarni").type("input_address", "411002").tap("btn_sendotp");
        app.type("input_otp", "{sms}").tap("btn_add");
        assertTrue(app.screen(), app.shows("Remitter verified"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Nisha"));
    }

    @Test
    public void unverifiedRemitterVerifiesWithOtp() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100002").tap("validate");
        // The unverified remitter is sent to the verification screen, not the dashboard.
        assertTrue(app.screen(), app.activity() instanceof IPayCreateSenderIsVerifiedActivity);
        app.type("input_first", "Lata").type("input_surname", "Desai").type("input_address", "380001");
        // The fields are filled before the wrong OTP, and stay filled for the retry after "OK".
        app.type("input_otp", "000000").tap("btn_add");
        assertTrue(app.screen(), app.shows("Invalid OTP"));
        app.tap("OK");
        app.type("input_otp", "{sms}").tap("btn_add");
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Lata"));
    }

    @Test
    public void remitterReRegistersAndRoutesOn() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100003").tap("validate");
        // This remitter's lookup shows the re-registration prompt first; "OK" opens the act-code
        // screen.
        assertTrue(app.screen(), app.shows("Please submit registration data again"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayCreateSenderActCodeActivity);
        app.type("input_first", "Mohan").type("input_surname", "Rao").type("input_address", "560002").tap("btn_sendotp");
        assertTrue(app.screen(), app.activity() instanceof IPayCreateSenderIsVerifiedActivity);
        // The verification screen that follows asks for the same details again before the OTP.
        app.type("input_first", "Mohan").type("input_surname", "Rao").type("input_address", "560002");
        app.type("input_otp", "{sms}").tap("btn_add");
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Mohan"));
    }

    @Test
    public void beneficiaryFoundValidatedAddedAndActivated() {
        logIn("9000077777", "ipay2@123");
        // The wallet balance is read before any step so the validation charge can be measured.
        String before = Backend.balance("9000077777");
        app.type("customer_no", "9811100001").tap("validate");
        app.pick("viewpager", "Add");
        // A bank picked in alias-IFSC mode first must not leave the next pick in that mode.
        app.type("input_number", "30200011112222").tap("search");
        // The first pick is made after searching with one account number, putting the form in the
        // mode the comment above warns about.
        app.pick("banklist", "State Bank of India");
        app.type("input_number", "50100055554444");
        app.tap("search");
        app.pick("banklist", "HDFC Bank");
        // Picking HDFC Bank after a second search fills the IFSC HDFC0000123.
        assertEquals(app.screen(), "HDFC0000123", text("input_ifsc"));
        app.type("input_name", "Kavya");
        app.tap("btn_validate");
        app.tap("Yes");
        // Validation replaces the typed "Kavya" with the holder's name in capitals.
        assertEquals(app.screen(), "KAVYA NAIK", text("input_name"));
        // The wallet drops by exactly 3.00. BigDecimal.equals also compares scale, so "997.00"
        // would not equal 997.0.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("3.00")), new BigDecimal(Backend.balance("9000077777")));
        app.tap("OK");
        app.tap("btn_add");
        // Adding the beneficiary leads to the OTP screen; re_otc asks for the code again before it
        // is entered.
        assertTrue(app.screen(), app.activity() instanceof IPayOTPActivity);
        app.tap("OK");
        app.tap("re_otc");
        assertTrue(app.screen(), app.shows("OTP"));
        app.tap("OK");
        // 7001: the first id the stand-in gives out after a reset.
        app.type("input_otp", "{sms}").tap("btn_otc");
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        app.type("searchtext", "kavya");
        assertTrue(app.screen(), app.shows("KAVYA NAIK") && app.shows("50100055554444"));
    }

    /* Tall enough that the list lays out both rows below the remitter's header. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void beneficiaryListSearchActivateAndDelete() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100001").tap("validate");
        // Both the active and the inactive beneficiary are listed before any search.
        assertTrue(app.screen(), app.shows("Anita Patil") && app.shows("Vijay Shinde"));
        app.type("searchtext", "vijay");
        assertTrue(app.screen(), app.shows("Vijay Shinde") && !app.shows("Anita Patil"));
        // The validates control on Vijay Shinde's row needs an OTP before the dashboard comes
        // back.
        app.tap("validates").tap("Yes");
        assertTrue(app.screen(), app.activity() instanceof IPayOTPActivity);
        app.tap("OK");
        app.type("input_otp", "{sms}").tap("btn_otc");
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        app.type("searchtext", "anita");
        // Deleting Anita Patil also goes through the OTP screen, and afterwards only Vijay Shinde
        // is listed.
        app.tap("del").tap("Yes");
        assertTrue(app.screen(), app.activity() instanceof IPayOTPActivity);
        app.type("input_otp", "{sms}").tap("btn_otc");
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), !app.shows("Anita Patil") && app.shows("Vijay Shinde"));
    }

    @Test
    public void transferOutsideTheLimitsShowsTheMessage() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100001").tap("validate");
        app.tap("trans");
        app.type("input_amt", "50").tap("imps").tap("btn_transfer");
        // 50 is below Rs 100, and the error names the range Rs 100 to Rs 5000.
        assertTrue(app.screen(), text("errorinputAmt").contains("Rs 100 to Rs 5000"));
        // 6000 is above Rs 5000, and the full sentence of the message is checked.
        app.type("input_amt", "6000").tap("btn_transfer");
        assertTrue(app.screen(), text("errorinputAmt").contains("Amount must be between Rs 100 and Rs 5000"));
        // Neither refused amount reaches the backend, so the DMR balance stays 5000.00.
        assertEquals("5000.00", Backend.dmrBalance("9000077777"));
    }

    /* The screen shows the photo with ImageView.setImageURI, which decodes with the native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remitterKycWithAadhaarOtpAndPhoto() throws IOException {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100001").tap("validate");
        app.tap("ipaykyc");
        // The activity is read once and checked as IPayKycActivity before the Aadhaar step.
        Activity kyc = app.activity();
        assertTrue(app.screen(), kyc instanceof IPayKycActivity);
        app.type("input_aadhaar", "234567890123").tap("btn_continue");
        app.tap("OK");
        app.type("input_otp", "{sms}");
        // camera2 opens the picker and lytGalleryPick chooses the gallery; app.image then supplies
        // a blue picture.
        app.tap("camera2").tap("lytGalleryPick");
        app.image(Color.BLUE);
        app.tap("btn_submit");
        assertTrue(app.screen(), app.shows("KYC submitted for approval"));
        // reduce((a, b) -> b) keeps the last matching upload; get() throws if none was sent.
        Backend.Call upload = Backend.requests().stream().filter(c -> c.path().endsWith("/kyc_remitter_validate"))
                .reduce((a, b) -> b).get();
        assertTrue(upload.params().get("aadhaar_card").startsWith("/9j/"));
        // The file name is the remitter's name and mobile joined by an underscore, with ".png".
        assertEquals("Suresh Patil_9811100001.png", upload.params().get("filename"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
    }
}
