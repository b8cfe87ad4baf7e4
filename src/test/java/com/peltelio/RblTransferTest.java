/*
 * Jobs through the real screens against the stand-in backend: RBL money transfer opened
 * from the report list (a sender looked up or registered), its tabs (beneficiaries, transactions, add) with the
 * beneficiary OTPs and the account check, sending money within the sender's limit and refunds of
 * failed transfers (with their OTP or claimed directly).
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltelio.activity.ReportServicesActivity;
import com.peltelio.rbldmr.activity.RBLCreateSenderActivity;
import com.peltelio.rbldmr.activity.RBLOTPActivity;
import com.peltelio.rbldmr.activity.RBLRefundActivity;
import com.peltelio.rbldmr.activity.RBLTabsActivity;
import com.peltelio.rbldmr.activity.RBLTransferActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;


import stubbackend.Backend;

/**
 * Drives the money-transfer screens through AppDriver taps and typing, then reads what the Backend
 * recorded (lastCall parameters, wallet balances, sent SMS codes) to check each request. Every
 * test starts from a reset Backend and a logged-in retailer. openSender walks from the report list
 * to the sender form, and openSeededTabs submits the seeded mobile so the backend's
 * already-registered answer leads to the tabs. Tests switch tabs with pick on the view pager and
 * move between the OTP, transfer and refund screens, whose back navigation returns to the tabs.
 * Balance assertions rely on the seeded DMR wallet of 2500 that the reset restores.
 */
@RunWith(AppTestRunner.class)
// A tall screen, so every row of the seeded lists is laid out.
@Config(qualifiers = "h1600dp")
public class RblTransferTest {
    /** The seeded sender: Rakesh Gupta active, Pooja Gupta pending, two transfers awaiting refund. */
    private static final String SENDER = "9811122233";
    /**
     * A mobile the seeded data does not hold, so submitting it registers a new sender instead of
     * finding one.
     */
    private static final String NEW_SENDER = "9822233344";
    /**
     * Rebuilt in each start, so no screen state carries over between tests.
     */
    private AppDriver app;

    @Before
    public void start() {
        // Reset before launch so balances, beneficiaries and recorded calls begin from the seed,
        // and lastCall only sees this test's requests.
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
        // Logs in as the seeded retailer whose DMR wallet the balance assertions read.
        app.type("input_username", "9876543210").type("input_password", "ravi@123").tap("btn_login");
    }

    private void openSender() {
        // The report list is reopened only when it is not already the current screen, as after a
        // back from the tabs in the first test.
        if (!(app.activity() instanceof ReportServicesActivity)) {
            app.tap("fab_report");
        }
        assertTrue(app.screen(), app.activity() instanceof ReportServicesActivity);
        app.pick("list", "RBL Money Transfer");
        assertTrue(app.screen(), app.activity() instanceof RBLCreateSenderActivity);
    }

    /**
     * Fills every sender field and submits. The birth date is typed in the form the screen
     * expects; the first test covers the calendar path instead.
     */
    private void submitSender(String mobile, String first, String last) {
        app.type("input_username", mobile).type("input_first", first).type("input_last", last)
                .type("input_birth", "14-05-1990").type("input_address", "302015").tap("btn_add");
    }

    /** The seeded sender's tabs: registering a known mobile is its lookup; the sender screen stores it, then the tabs open. */
    private void openSeededTabs() {
        openSender();
        submitSender(SENDER, "Sanjay", "Gupta");
        // The seeded mobile is already known, so the submit answers with this alert instead of
        // registering. The first test shows the typed names need not match the stored ones.
        assertTrue(app.screen(), app.shows("Sender already registered"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
    }

    @Test
    public void registersAnUnknownSenderAndLooksUpAKnownOne() {
        openSender();
        // Gender is chosen before the form is filled, and the registration call must carry it
        // upper-cased.
        app.tap("female");
        // The birth date is picked from the calendar, in the form the screen checks.
        app.tap("calendar").date("14-05-1990").tap("OK");
        app.type("input_username", NEW_SENDER).type("input_first", "Asha").type("input_last", "Patel")
                .type("input_address", "302015").tap("btn_add");
        assertTrue(app.screen(), app.shows("Sender 9822233344 registered successfully"));
        // lastCall gives the newest recorded request to that path, so these parameters belong to
        // this registration.
        Backend.Call call = Backend.lastCall("/SenderRegistration");
        assertEquals("14-05-1990", call.params().get("DateOfBirth"));
        assertEquals(NEW_SENDER, call.params().get("Mobile"));
        assertEquals("FEMALE", call.params().get("Gender"));
        assertEquals("302015", call.params().get("Pincode"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
        // Opening the tabs queries the beneficiary list under the new mobile, so the tabs work
        // with the sender just saved.
        assertEquals(NEW_SENDER, Backend.lastCall("/QueryBeneficiaryList").params().get("RemitterCode"));
        app.back();
        openSender();
        // The sender screen prefills the last mobile it stored, which is why the seeded mobile is
        // typed over it below.
        assertEquals(NEW_SENDER, ((EditText) app.find("input_username")).getText().toString());
        // A known mobile: the same request finds the sender, who keeps the stored beneficiaries.
        submitSender(SENDER, "Other", "Name");
        assertTrue(app.screen(), app.shows("Sender already registered"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
        assertEquals(SENDER, Backend.lastCall("/QueryBeneficiaryList").params().get("RemitterCode"));
        app.pick("viewpager", "Beneficiaries");
        // The seeded active beneficiary is listed, so the lookup kept the stored list and did not
        // start an empty one.
        assertTrue(app.screen(), app.shows("Rakesh Gupta"));
    }

    @Test
    public void addsAValidatedBeneficiaryWithItsOtpAndDeactivatesIt() {
        openSender();
        submitSender(NEW_SENDER, "Asha", "Patel");
        app.tap("OK");
        app.pick("viewpager", "Add");
        // A fresh sender has no beneficiaries, so one is added. The account number is what the
        // later validation looks up.
        app.type("input_name", "Rakesh").type("input_mobile", "9811100000").type("input_number", "50100077001122");
        // The IFSC is not typed: picking a bank from the search list and confirming fills the
        // field, which is checked next.
        app.tap("search");
        app.pick("banklist", "HDFC Bank");
        app.tap("Done");
        assertEquals("HDFC0000054", ((EditText) app.find("input_ifsc")).getText().toString());
        // Validating first asks for confirmation. The account check then replaces the typed name
        // with the holder name the backend returns.
        app.tap("btn_validate").tap("Yes");
        assertTrue(app.screen(), app.shows("Account verified"));
        assertEquals("RAKESH KUMAR GUPTA", ((EditText) app.find("input_name")).getText().toString());
        // Closes the verification alert so the add button can be reached.
        app.back();
        app.tap("btn_add");
        assertTrue(app.screen(), app.activity() instanceof RBLOTPActivity);
        // Resending shows the code of the newest SMS, taken from the end of Backend.sms().
        app.tap("re_otc");
        assertTrue(app.screen(), app.shows("OTP sent again to 9822233344 (stand-in SMS: " + Backend.sms().get(Backend.sms().size() - 1).code() + ")"));
        app.back();
        // A wrong code is refused, and the OTP screen stays open for another try.
        app.type("input_otp", "000000").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Invalid OTP"));
        app.back();
        app.type("input_otp", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Beneficiary RAKESH KUMAR GUPTA activated"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
        app.pick("viewpager", "Beneficiaries");
        assertTrue(app.screen(), app.shows("RAKESH KUMAR GUPTA"));
        // The transfer button is shown only once the beneficiary is active.
        assertTrue(app.screen(), app.find("trans").isShown());
        // Deleting also needs an OTP, so it reopens the OTP screen instead of removing the row at
        // once.
        app.tap("del").tap("Yes");
        assertTrue(app.screen(), app.activity() instanceof RBLOTPActivity);
        app.type("input_otp", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Beneficiary RAKESH KUMAR GUPTA deactivated"));
        app.tap("OK");
        // After the deactivation alert, the row is gone from the list.
        assertFalse(app.screen(), app.shows("RAKESH KUMAR GUPTA"));
    }

    @Test
    public void activatesAPendingBeneficiary() {
        openSeededTabs();
        app.pick("viewpager", "Beneficiaries");
        assertTrue(app.screen(), app.shows("Pooja Gupta"));
        // The pending beneficiary's Validate resends its registration OTP under the transaction
        // reference stored with it, and does not register it again.
        app.tap("Validate").tap("Yes");
        assertTrue(app.screen(), app.activity() instanceof RBLOTPActivity);
        assertEquals("TR700102", Backend.lastCall("/ReSendBeneficiaryRegistrationOTP").params().get("TransactionRefNo"));
        app.type("input_otp", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Beneficiary Pooja Gupta activated"));
    }

    @Test
    public void sendsMoneyByImpsAndNeftWithinTheLimitsAndShowsItInTheTransactions() {
        openSeededTabs();
        // The tabs load the sender's profile, so money can be sent right away.
        assertTrue(app.screen(), app.shows("Sanjay Gupta"));
        // The seeded monthly limit of 2000 is what the 6000 attempt and the later 400 attempt are
        // checked against.
        assertTrue(app.screen(), app.shows("Available Monthly Limit \u20b9 2000.0"));
        assertEquals(SENDER, Backend.lastCall("/QueryRegistration").params().get("Mobile"));
        app.pick("viewpager", "Beneficiaries");
        app.tap("trans");
        assertTrue(app.screen(), app.activity() instanceof RBLTransferActivity);
        // 50 is under the minimum of 100, so the screen refuses it before any request.
        app.type("input_amt", "50").tap("btn_transfer");
        assertTrue(app.screen(), app.shows("Amount must be between Rs 100 and Rs 5000"));
        // 6000 is over both the 5000 maximum and the remaining limit, and the limit message is the
        // one shown.
        app.type("input_amt", "6000").tap("btn_transfer");
        assertTrue(app.screen(), app.shows("Amount exceeds the limit"));
        // 1500 fits. The limit drops from 2000 to 500 and the DMR wallet from 2500 to 1000, which
        // the checks below confirm.
        app.type("input_amt", "1500").tap("btn_transfer").tap("Confirm");
        assertTrue(app.screen(), app.shows("Rs 1500.00 sent to Rakesh Gupta by IMPS"));
        Backend.Call call = Backend.lastCall("/Recharge");
        // The transfer goes through the recharge endpoint with op 89, the beneficiary's two codes
        // joined by an underscore in field1, and the sender's mobile as mn.
        assertEquals("89", call.params().get("op"));
        assertEquals("RB700101_ACK700101", call.params().get("field1"));
        assertEquals(SENDER, call.params().get("mn"));
        assertEquals("1000.00", Backend.dmrBalance("9876543210"));
        assertTrue(app.screen(), app.shows("Available Monthly Limit \u20b9 500.0"));
        // Switching to NEFT and sending 200 leaves the transfer pending but still debits the
        // wallet, from 1000 to 800, and cuts the limit to 300.
        app.tap("OK").tap("neft").type("input_amt", "200").tap("btn_transfer").tap("Confirm");
        assertTrue(app.screen(), app.shows("Rs 200.00 to Rakesh Gupta by NEFT is pending"));
        assertEquals("NEFT", Backend.lastCall("/Recharge").params().get("field2"));
        assertEquals("800.00", Backend.dmrBalance("9876543210"));
        // 400 is above the 300 left, so the amount error names the remaining limit, written
        // without the decimal the header uses.
        app.tap("OK").type("input_amt", "400").tap("btn_transfer");
        assertEquals("Available Monthly Limit \u20b9 300", ((TextView) app.find("errorinputAmt")).getText().toString());
        app.back();
        // Back from the transfer opens the tabs on Transactions, where both transfers are listed.
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
        // Page index 1 is the Transactions tab.
        assertEquals(1, ((ViewPager) app.find("viewpager")).getCurrentItem());
        assertTrue(app.screen(), app.shows("\u20b9 1500.00"));
        assertTrue(app.screen(), app.shows("\u20b9 200.00"));
    }

    @Test
    public void refundsAFailedTransferWithItsOtpAndClaimsOneDirectly() {
        openSeededTabs();
        app.pick("viewpager", "Transactions");
        // The first refund button tapped belongs to transfer 700202, which is refunded with an
        // OTP.
        assertTrue(app.screen(), app.shows("700202"));
        app.tap("refund");
        assertTrue(app.screen(), app.activity() instanceof RBLRefundActivity);
        // Requests the refund OTP, which is sent to the sender's mobile.
        app.tap("re_otp");
        assertTrue(app.screen(), app.shows("OTP sent to " + SENDER));
        app.back();
        app.type("input_otp", "{sms}").tap("btn_submit");
        // The refunded 1000 raises the DMR wallet from 2500 to 3500.
        assertTrue(app.screen(), app.shows("Rs 1000.00 refunded to your DMR wallet"));
        assertEquals("3500.00", Backend.dmrBalance("9876543210"));
        // Two backs close the alert and the refund screen to return to the tabs.
        app.back().back();
        assertTrue(app.screen(), app.activity() instanceof RBLTabsActivity);
        app.pick("viewpager", "Transactions");
        // The remaining refund, 700201, is claimed directly with no OTP screen.
        app.tap("refund");
        // The success dialog is followed by the tabs' reload (its progress dialog is the latest).
        assertEquals("700201", Backend.lastCall("/ValidateRefundTransactionAcVerify").params().get("OriginalTransactionRefNo"));
        // That claim adds 300, taking the wallet from 3500 to 3800.
        assertEquals("3800.00", Backend.dmrBalance("9876543210"));
    }
}
