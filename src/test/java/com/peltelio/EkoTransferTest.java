/*
 * Jobs through the real screens against the stand-in backend: money transfer through
 * Eko from its home tile (agent e-KYC, sender lookup and registration, beneficiaries, transfers,
 * refunds). 9000044444 is an Eko user whose e-KYC is approved, 9000055555 one whose is not;
 * sender 9811111111 has two recipients and a failed transfer (t_id 90001) in the seed.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.peltelio.activity.KycActivity;
import com.peltelio.ekodmr.eko.AddBeneMain;
import com.peltelio.ekodmr.eko.CreateCustomerActivity;
import com.peltelio.ekodmr.eko.MoneyActivity;
import com.peltelio.ekodmr.eko.OTCActivity;
import com.peltelio.ekodmr.eko.ResendRf;
import com.peltelio.ekodmr.eko.TransferActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class EkoTransferTest {
    private static final String USER = "9000044444";
    private static final String SENDER = "9811111111";
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    /**
     * Each test logs in with its own user, because the Eko tile behaves differently by e-KYC
     * state.
     */
    private void login(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
        app.tap("Eko IMPS");
        assertTrue(app.screen(), app.activity() instanceof MoneyActivity);
    }

    /**
     * Nothing is asserted here, because a known sender opens AddBeneMain and an unknown one opens
     * CreateCustomerActivity. Each caller checks the screen it expects.
     */
    private void lookUp(String sender) {
        app.type("customer_no", sender).tap("validate");
    }

    @Test
    public void knownSenderOpensTheDashboard() {
        login(USER, "eko@123");
        lookUp(SENDER);
        assertTrue(app.screen(), app.activity() instanceof AddBeneMain);
        // The sender reaches GetCustomers under the "cust_id" key.
        assertEquals(SENDER, Backend.lastCall("/ws/ekodmr/GetCustomers").params().get("cust_id"));
        assertTrue(app.screen(), app.shows("Amit Patil"));
    }

    @Test
    public void unknownSenderRegistersWithAnOtpAndOpensTheDashboard() {
        login(USER, "eko@123");
        lookUp("9844444444");
        assertTrue(app.screen(), app.activity() instanceof CreateCustomerActivity);
        // The form takes the number again along with the address fields before registering.
        app.type("inputCust_No", "9844444444").type("inputName", "Kavita Rane").type("inputAddress", "12 Station Road")
                .type("inputCity", "Pune").type("inputState", "Maharashtra").type("inputDistrict", "Pune")
                .type("inputArea", "Camp").type("inputPincode", "411001").tap("btn_reg_cust");
        assertTrue(app.screen(), app.activity() instanceof OTCActivity);
        // re_otc asks for the OTP again, and the resend request carries the same customer number.
        app.tap("re_otc");
        assertTrue(app.screen(), app.shows("OTP sent to the customer's mobile"));
        assertEquals("9844444444", Backend.lastCall("/ws/ekodmr/resendotp").params().get("cust_id"));
        app.back();
        // The OTP typed here is the literal {sms}; the Eko e-KYC test further down sees "000"
        // refused.
        app.type("input_otc", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Customer verified"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof AddBeneMain);
        // The new sender's remaining limit is shown as 25000.0, the figure the transfer test
        // starts from.
        assertTrue(app.screen(), app.shows("25000.0"));
    }

    @Test
    public void addingABeneficiaryAfterThePennyDropFillsTheHoldersName() {
        login(USER, "eko@123");
        lookUp(SENDER);
        app.pick("viewpager", "Add");
        // For Punjab National Bank the IFSC field (ifscshow) is shown and the validate button is
        // not.
        app.tap("mdi_bank").tap("Punjab National Bank").tap("Done");
        assertTrue("IFSC to type for this bank", app.find("ifscshow") != null && app.find("btn_validate") == null);
        // ICICI Bank reverses that: the validate button is shown and the IFSC field is not.
        app.tap("mdi_bank").tap("ICICI Bank").tap("Done");
        assertTrue("validation only for this bank", app.find("ifscshow") == null && app.find("btn_validate") != null);
        // The bank lookup sends a four-letter IFSC prefix, not a full code.
        assertEquals("ICIC", Backend.lastCall("/ws/ekodmr/GetBank").params().get("ifsc"));
        // The "R" typed as the name is replaced by the verified holder's name after validation.
        app.type("input_number", "12345678901").type("input_name", "R").type("input_mobile", "9855555555").tap("btn_validate");
        app.tap("Yes");
        // Validation goes through the recharge endpoint with op 166.
        assertEquals("166", Backend.lastCall("/ws/mobile/v5/recharge").params().get("op"));
        assertEquals("Rahul Deshmukh", ((TextView) app.find("input_name")).getText().toString());
        // The charge comes out of the main wallet read by Backend.balance, not the DMR balance.
        assertEquals("997.00", Backend.balance(USER));
        app.back();
        app.tap("btn_addbenef");
        assertTrue(app.screen(), app.shows("Recipient Rahul Deshmukh added"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof AddBeneMain);
        // The search is case-insensitive: lowercase "rahul" finds "Rahul Deshmukh".
        app.type("searchtext", "rahul");
        assertTrue(app.screen(), app.shows("Name : Rahul Deshmukh"));
    }

    @Test
    public void searchingAndDeletingABeneficiaryAfterConfirming() {
        login(USER, "eko@123");
        lookUp(SENDER);
        // "hdfc" matches Neha Kulkarni by bank and filters out Amit Patil, so the search covers
        // more than names.
        app.type("searchtext", "hdfc");
        assertTrue(app.screen(), app.shows("Name : Neha Kulkarni") && !app.shows("Name : Amit Patil"));
        app.tapInRow("Neha Kulkarni", "del");
        app.tap("Yes");
        assertTrue(app.screen(), app.shows("Recipient Neha Kulkarni deleted"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof AddBeneMain);
        assertTrue(app.screen(), !app.shows("Neha Kulkarni"));
        // The recipient id sent for deletion is the account number and IFSC joined by an
        // underscore.
        assertEquals("50100123456_HDFC0000123", Backend.lastCall("/ws/ekodmr/DeleteReceipent").params().get("recipient_id"));
    }

    @Test
    public void sendingMoneyDebitsTheWalletAndTheSendersLimit() {
        login(USER, "eko@123");
        lookUp(SENDER);
        app.tapInRow("Amit Patil", "trans");
        assertTrue(app.screen(), app.activity() instanceof TransferActivity);
        // The transfer screen asks for location: the user allows it.
        app.permissions(true);
        app.type("input_amt", "50").tap("btn_transfer");
        // The expected error keeps its four leading spaces, because String.valueOf of getError is
        // compared exactly.
        assertEquals("    Amount must be between Rs 100 and Rs 5000",
                String.valueOf(((TextInputLayout) app.find("input_layout_amount")).getError()));
        app.type("input_amt", "30000").tap("btn_transfer");
        // 30000 is also above the Rs 5000 range, yet the limit message is the one shown, so the
        // limit check decides the error for this value.
        assertEquals("Amount is more than your transfer limit",
                String.valueOf(((TextInputLayout) app.find("input_layout_amount")).getError()));
        app.type("input_amt", "500").tap("imps").tap("btn_transfer");
        app.tap("Confirm");
        assertTrue(app.screen(), app.shows("Rs 500.00 sent to Amit Patil by IMPS"));
        // The DMR balance drops from 5000.00 to 4500.00 for the Rs 500 IMPS transfer.
        assertEquals("4500.00", Backend.dmrBalance(USER));
        // Only the "2_" prefix of field2 is pinned; the rest of the value is not checked.
        assertTrue(Backend.lastCall("/ws/mobile/v5/rechargeeko").params().get("field2").startsWith("2_"));
        app.back().back();
        assertTrue(app.screen(), app.activity() instanceof AddBeneMain);
        // The sender's remaining limit goes from 25000.0 to 24500.0 after Rs 500.
        assertTrue("the limit left goes down\n" + app.screen(), app.shows("24500.0"));
        app.back();
        // A fresh lookup reloads the dashboard, and its transaction list now shows the Rs 500
        // transfer.
        lookUp(SENDER);
        assertTrue(app.screen(), app.shows("Amount : ₹ 500.00"));
    }

    @Test
    public void refundOfAFailedTransferWithItsOtp() {
        login(USER, "eko@123");
        lookUp(SENDER);
        // The failed transfer's row is found by its t_id and its refund control is tapped.
        app.tapInRow("90001", "refund");
        assertTrue(app.screen(), app.activity() instanceof ResendRf);
        app.tap("re_otc");
        assertTrue(app.screen(), app.shows("OTP sent to the customer's mobile"));
        app.back();
        app.type("input_otc", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.shows("Rs 700.00 refunded"));
        // The Rs 700 refund raises the DMR balance from 5000.00 to 5700.00.
        assertEquals("5700.00", Backend.dmrBalance(USER));
    }

    @Test
    public void agentKycOtpWrongThenRight() {
        // This user's e-KYC is not approved, so logging in and tapping the tile shows the agent
        // OTP step instead of MoneyActivity; the helper's MoneyActivity check still passes, as the
        // test expects.
        login("9000055555", "ekokyc@123");
        assertTrue(app.screen(), app.shows("OTP sent to your registered mobile"));
        app.type("input_otp", "000").tap("btn_submit");
        assertTrue(app.screen(), app.shows("Invalid OTP"));
        // Two backs leave the OTP screen, and tapping the tile again starts the e-KYC OTP over
        // before the correct code is typed.
        app.back().back();
        app.tap("Eko IMPS");
        app.type("input_otp", "{sms}").tap("btn_submit");
        assertTrue(app.screen(), app.activity() instanceof KycActivity);
    }
}
