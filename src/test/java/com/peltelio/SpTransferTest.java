/*
 * Jobs through the real screens against the stand-in backend: SP money transfer opened
 * from the report list (dashboard with beneficiaries and transactions, add/validate/delete a
 * beneficiary with its OTC, send money, re-initiate a failed transfer) and customer registration
 * with its OTC from the report list's own entry.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltelio.activity.ReportServicesActivity;
import com.peltelio.secure.PinActivity;
import com.peltelio.spdmr.sptransfer.SPAddBeneAndBeneDataTabsActivity;
import com.peltelio.spdmr.sptransfer.SPCustomerRegisterActivity;
import com.peltelio.spdmr.sptransfer.SPOTCActivity;
import com.peltelio.spdmr.sptransfer.SPReTransferActivity;
import com.peltelio.spdmr.sptransfer.SPTransferActivity;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.stream.Collectors;

import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class SpTransferTest {
    /** The customer the app falls back to when none is stored; seeded with two beneficiaries. */
    private static final String CUSTOMER = "1234567890";
    /**
     * Recreated in every start, so no test shares screens with another.
     */
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
        app.type("input_username", "9876543210").type("input_password", "ravi@123").tap("btn_login");
    }

    /**
     * Every recorded request whose path ends with the given text, for checks that need all calls
     * (none made, some made) where lastCall gives only the latest.
     */
    private List<Backend.Call> calls(String path) {
        return Backend.requests().stream().filter(c -> c.path().endsWith(path)).collect(Collectors.toList());
    }

    /**
     * The activity is checked after each tap, so a failure names the step that went elsewhere.
     */
    private void openDashboard() {
        app.tap("fab_report");
        assertTrue(app.screen(), app.activity() instanceof ReportServicesActivity);
        app.pick("list", "SP Money Transfer");
        assertTrue(app.screen(), app.activity() instanceof SPAddBeneAndBeneDataTabsActivity);
    }

    @Test
    public void dashboardListsTheCustomersBeneficiariesAndTransactions() {
        openDashboard();
        assertTrue(app.screen(), app.shows("Card Balance"));
        assertTrue(app.screen(), app.shows("Transfer Limit Available"));
        assertTrue(app.screen(), app.shows("Nick Name : Suresh Sharma"));
        assertTrue(app.screen(), app.shows("IFSC Code : HDFC0000054"));
        // The two beneficiaries seeded for the fallback customer.
        assertEquals(2, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
        assertEquals(CUSTOMER, Backend.lastCall("/getBeneficiaries").params().get("number"));
        // Opening the dashboard also fetches the bank list; only that it was fetched at least once
        // is required.
        assertTrue(calls("/getbanks").size() > 0);
        // The transactions tab lists the customer's history, fetched for the same fallback number.
        app.pick("viewpager", "Transactions");
        assertTrue(app.screen(), app.shows("MrTransId : MR600202"));
        assertTrue(app.screen(), app.shows("Status : FAILED"));
        assertEquals(CUSTOMER, Backend.lastCall("/getTransactionHistory").params().get("number"));
    }

    @Test
    public void sendMoneyDebitsTheDmrWalletAndAnEmptyAmountShowsTheMessage() {
        openDashboard();
        app.tap("trans");
        assertTrue(app.screen(), app.activity() instanceof SPTransferActivity);
        assertTrue(app.screen(), app.shows("A/C Name : Suresh Sharma"));
        app.tap("btn_transfer");
        // An empty amount stops on the screen: no /remit request was made.
        assertTrue(app.screen(), app.shows("Please enter amount"));
        assertTrue(calls("/remit").isEmpty());

        app.type("input_amt", "500").tap("btn_transfer").tap("Confirm");
        // The reply comes later, so the test waits for it; 2000.00 after 500 and 1900.00 after a
        // further 100 show both sends lower the same DMR wallet.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("DMR balance Rs 2000.00")));
        Backend.Call remit = Backend.lastCall("/remit");
        assertEquals("B600101", remit.params().get("benecode"));
        // No mode was chosen, so the transfer goes as IMPS.
        assertEquals("IMPS", remit.params().get("impstype"));
        assertEquals(CUSTOMER, remit.params().get("number"));

        app.tap("OK");
        // Choosing NEFT before sending changes the mode sent, and the reply reports the transfer
        // as pending with the bank.
        app.tap("neft").type("input_amt", "100").tap("btn_transfer").tap("Confirm");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("pending with the bank. DMR balance Rs 1900.00")));
        assertEquals("NEFT", Backend.lastCall("/remit").params().get("impstype"));
    }

    /** On the OTC screen: a wrong code is refused, the right one (the stand-in SMS) is accepted. */
    private void verifyOtc(String customer, String done) {
        assertTrue(app.screen(), app.activity() instanceof SPOTCActivity);
        app.type("input_otc", "000000").tap("btn_otc");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Invalid OTC")));
        // Closes the error so the same OTC screen takes the right code next.
        app.back();
        app.type("input_otc", "{sms}").tap("btn_otc");
        assertTrue(app.screen(), app.waitFor(() -> app.shows(done)));
        app.tap("OK");
        // Accepting the code closes the OTC screen.
        assertFalse(app.screen(), app.activity() instanceof SPOTCActivity);
    }

    @Test
    public void registerACustomerFromTheReportListThenOpenTheDashboardForIt() {
        app.tap("fab_report");
        app.pick("list", "SP Customer Registration");
        assertTrue(app.screen(), app.activity() instanceof SPCustomerRegisterActivity);
        // The number field starts with the fallback customer before it is typed over.
        assertEquals(CUSTOMER, ((EditText) app.find("input_customer_no")).getText().toString());
        app.type("input_customer_no", "9812345678").type("input_first", "Mohan").type("input_last", "Lal").tap("btn_reg_cust");
        assertTrue(app.screen(), app.waitFor(() -> app.activity() instanceof SPOTCActivity));
        assertEquals("Mohan", Backend.lastCall("/registerCustomer").params().get("firstname"));
        app.tap("re_otc");
        // Resending the OTC goes to the number being registered, as the next check compares
        // request by request.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("OTC sent again to 9812345678")));
        assertEquals(Backend.lastCall("/registerCustomer").params().get("number"),
                Backend.lastCall("/addBeneficiaryOTCResend").params().get("number"));
        // Closes the resend message so the OTC screen is on top for verifyOtc.
        app.back();
        verifyOtc("9812345678", "Customer 9812345678 registered successfully");
        // Back on the report list; the registered customer is now the session's: the dashboard works for it.
        assertTrue(app.screen(), app.activity() instanceof ReportServicesActivity);
        app.pick("list", "SP Money Transfer");
        assertEquals("9812345678", Backend.lastCall("/getBeneficiaries").params().get("number"));
        // The new customer starts with no beneficiaries, which shows the dashboard now asks for
        // the registered number.
        assertTrue(app.screen(), app.shows("No beneficiaries found"));
        app.pick("viewpager", "Add");
        app.type("input_name", "Ramesh Gupta").type("input_number", "001401234567").type("input_ifsc", "ICIC0000014");
        app.tap("btn_addbenef");
        assertTrue(app.screen(), app.waitFor(() -> app.activity() instanceof SPOTCActivity));
        // The beneficiary is added under the newly registered customer, not the fallback one.
        assertEquals("9812345678", Backend.lastCall("/addBeneficiary").params().get("number"));
        verifyOtc("9812345678", "Beneficiary Ramesh Gupta added successfully");
        app.pick("list", "SP Money Transfer");
        // The one beneficiary just added; the list is loaded again by picking the entry from the
        // report list.
        assertEquals(1, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
    }

    /**
     * Picking a bank from the list fills the IFSC; after the OTC the customer has 3 beneficiaries,
     * the 2 seeded plus this one.
     */
    @Test
    public void addABeneficiaryPickingTheBankThenVerifyTheOtc() {
        openDashboard();
        app.pick("viewpager", "Add");
        app.type("input_name", "Ramesh Gupta").type("input_number", "001401234567");
        app.tap("mdi_ifsc");
        app.pick("banklist", "ICICI Bank");
        // The IFSC is already filled while the bank list is still open, before Done closes it.
        assertEquals("ICIC0000014", ((EditText) app.find("input_ifsc")).getText().toString());
        app.tap("Done");
        app.tap("btn_addbenef");
        assertTrue(app.screen(), app.waitFor(() -> app.activity() instanceof SPOTCActivity));
        Backend.Call add = Backend.lastCall("/addBeneficiary");
        assertEquals("ICIC0000014", add.params().get("benIFSC"));
        assertEquals(CUSTOMER, add.params().get("number"));
        verifyOtc(CUSTOMER, "Beneficiary Ramesh Gupta added successfully");
        app.pick("list", "SP Money Transfer");
        assertEquals(3, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
    }

    @Test
    public void validateShowsTheAccountDetailsAndDeleteNeedsTheOtc() {
        openDashboard();
        app.tap("validates").tap("Yes");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Beneficiary validated")));
        assertTrue(app.screen(), app.shows("Account Name : SURESH SHARMA"));
        assertTrue(app.screen(), app.shows("Branch : C-Scheme"));
        assertEquals("B600101", Backend.lastCall("/validateBeneficiary").params().get("benecode"));
        // Closes the details so the same row's delete can be tapped.
        app.back();

        // Deleting also needs the OTC; afterwards 2 − 1 = 1 beneficiary is left, and Suresh Sharma
        // is no longer shown.
        app.tap("del").tap("Yes");
        assertTrue(app.screen(), app.waitFor(() -> app.activity() instanceof SPOTCActivity));
        verifyOtc(CUSTOMER, "Beneficiary Suresh Sharma deleted successfully");
        app.pick("list", "SP Money Transfer");
        assertEquals(1, ((RecyclerView) app.find("activity_listview")).getAdapter().getItemCount());
        assertFalse(app.screen(), app.shows("Suresh Sharma"));
    }

    /**
     * A beneficiary is added first so it can be chosen as the payee; the failed row in the history
     * is then sent again.
     */
    @Test
    public void reInitiateAFailedTransferFromItsHistoryRow() {
        openDashboard();
        app.pick("viewpager", "Add");
        app.type("input_name", "Kiran Patel").type("input_number", "001401234567");
        app.tap("mdi_ifsc");
        app.pick("banklist", "ICICI Bank");
        app.tap("Done");
        app.tap("btn_addbenef");
        verifyOtc(CUSTOMER, "Beneficiary Kiran Patel added successfully");
        app.pick("list", "SP Money Transfer");
        app.pick("viewpager", "Transactions");
        app.tap("re_initi");
        assertTrue(app.screen(), app.activity() instanceof SPReTransferActivity);
        // The amount comes from the failed transfer's row and is sent unchanged, as the request
        // check below shows.
        assertEquals("1000.00", ((EditText) app.find("input_amt")).getText().toString());
        // The payee picked here decides the benecode sent with the re-initiation.
        app.pick("select_paymentbenf", "Kiran Patel");
        assertTrue(app.screen(), app.shows("A/C Number : 30123400007788"));
        app.tap("btn_retransfer").tap("Confirm");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("IMPS Transaction ID")));
        Backend.Call call = Backend.lastCall("/reInitialize");
        // The failed row is identified to the backend by its transRefId.
        assertEquals("SP600202", call.params().get("transRefId"));
        assertEquals("B600102", call.params().get("benecode"));
        assertEquals("1000.00", call.params().get("amount"));
    }
}
