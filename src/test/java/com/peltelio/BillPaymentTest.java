/*
 * Jobs through the real screens against the stand-in backend: bill tiles to DyanmicActivity
 * with each operator's fields, bill fetch and payment (and its error paths), the Google Play and other
 * bill tiles, and the single-service screens that the report list opens.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelio.activity.DyanmicActivity;
import com.peltelio.activity.ElectricityActivity;
import com.peltelio.activity.HistoryActivity;
import com.peltelio.activity.OperatorsActivity;
import com.peltelio.activity.PolicyActivity;
import com.peltelio.activity.ReportServicesActivity;
import com.peltelio.activity.ViewBillActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import stubbackend.Backend;

/**
 * The runner starts Backend before any app class loads and gives each test a fresh sandbox, so
 * every test below logs in again and sees only the requests and balances it causes itself.
 */
@RunWith(AppTestRunner.class)
public class BillPaymentTest {
    /**
     * The driver tracks the current screen; type, tap, pick and back return it, so steps chain,
     * and it is rebuilt for each test.
     */
    private AppDriver app;

    @Before
    public void start() {
        // Reset must come before launch so that balances and recorded requests start fresh: the
        // sums below imply 9876543210 starts at 5000.00 and 9000011111 at 8000.00.
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    /**
     * Each step acts on the login form that PinActivity shows after launch, and the tap on
     * btn_login is what leaves it for the home grid.
     */
    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
    }

    /**
     * Matches by path suffix over every request recorded since the reset; tests count these before
     * and after an action to prove that validation stopped a request from being sent.
     */
    private List<Backend.Call> calls(String path) {
        return Backend.requests().stream().filter(c -> c.path().endsWith(path)).collect(Collectors.toList());
    }

    /**
     * String.valueOf turns a missing hint into the text "null", so a wrong field fails the
     * equality check instead of throwing.
     */
    private String hint(String id) {
        return String.valueOf(((TextView) app.find(id)).getHint());
    }

    /** Opens a home tile's operator list and the operator's form. */
    private void openOperator(String tile, String operator) {
        app.pick("gridviewtab", tile);
        // Passing app.screen() as the message prints what was on screen when the wrong activity
        // opened.
        assertTrue(app.screen(), app.activity() instanceof OperatorsActivity);
        app.pick("gridview", operator);
        assertTrue(app.screen(), app.activity() instanceof DyanmicActivity);
    }

    /** Opens an entry of the list that home's report button shows. */
    private void openEntry(String entry) {
        // Taps the report button only when the list isn't already open, so the same helper works
        // from home and after backing out of a service screen onto the list.
        if (!(app.activity() instanceof ReportServicesActivity)) {
            app.tap("fab_report");
        }
        app.pick("list", entry);
    }

    @Test
    public void billTilesOpenTheOperatorsFormWithTheFieldsItDefines() throws Exception {
        logIn("9876543210", "ravi@123");
        // Each operator defines its own extra fields, and the form builds views whose ids start
        // with showfieldN, one per definition.
        openOperator("Insurance", "HDFC Life");
        assertTrue(app.shows("HDFC Life"));
        assertEquals("Policy Number", hint("mnlabel"));
        assertEquals("Date of Birth (dd-MM-yyyy)", hint("showfield1_textbox"));
        assertEquals("Policy Document", hint("showfield2_file"));
        assertTrue(app.find("showfield2_image_search") != null);
        // The file picker's answer: a document the user chose.
        app.tap("showfield2_file_search");
        File doc = File.createTempFile("policy", ".pdf");
        doc.deleteOnExit();
        Files.write(doc.toPath(), "%PDF-1.4 stand-in".getBytes());
        // Feeds the temp file's path back as the picker's result; the form should then show the
        // file's name.
        app.file(doc.getPath());
        assertTrue(app.screen(), app.shows(doc.getName()));
        // The first back leaves the operator's form and the second leaves the operator list,
        // returning to the home grid for the next tile.
        app.back().back();

        openOperator("Electricity", "MSEDCL Maharashtra");
        assertEquals("Billing Unit", hint("showfield1_dropdown"));
        app.tap("showfield1_dropdown_search");
        assertTrue(app.shows("4637 - Pune Rural"));
        app.pick("banklist", "4551 - Nashik Urban").tap("Select");
        assertEquals("4551 - Nashik Urban", ((EditText) app.find("showfield1_dropdown")).getText().toString());
        app.back().back();

        openOperator("FASTag", "ICICI Bank FASTag");
        assertEquals("Registered Address", hint("showfield1_textboxmultiline"));
        // FASTag defines field1 as multiline only, so no single-line view with that id exists and
        // find returns null.
        assertEquals(null, app.find("showfield1_textbox"));
    }

    @Test
    public void fetchedBillIsShownAndPaidFromTheWalletIntoHistory() {
        logIn("9876543210", "ravi@123");
        openOperator("Postpaid", "Airtel Postpaid");
        app.type("mnlabel", "9812345678").tap("view_bill");
        assertTrue(app.screen(), app.shows("Suresh Sharma"));
        assertTrue(app.shows("Bill Number : AP2406-55120"));
        assertTrue(app.shows("Bill Due Date : "));
        assertTrue(app.shows("Plan : Airtel Postpaid 499"));
        // No part payment: the amount is filled in but not shown for editing.
        assertEquals("749.00", ((EditText) app.activity().findViewById(R.id.input_amount)).getText().toString());

        app.tap("recharge");
        assertTrue(app.screen(), app.shows("₹ 749.00"));
        app.tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        // 5000.00 minus the 749.00 bill leaves 4251.00.
        assertEquals("4251.00", Backend.balance("9876543210"));
        Backend.Call paid = Backend.lastCall("/recharge");
        assertEquals("101", paid.params().get("op"));
        // The payment request carries the fetched bill's data, so the bill number must appear in
        // it.
        assertTrue(paid.params().get("viewbilldata").contains("AP2406-55120"));

        // The bill is paid now: the operator has nothing more due.
        app.back().type("mnlabel", "9812345678").tap("view_bill");
        // The backend records the bill as paid, so the second fetch returns this message instead
        // of a bill.
        assertTrue(app.screen(), app.shows("No bill is due for this account"));

        app.back().back().back();
        // Home shows the balance with one decimal (4251.0), unlike the backend's 4251.00; waitFor
        // allows for the wallet refresh arriving later.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Wallet ₹ 4251.0")));
        openEntry("Recharge History");
        assertTrue(app.activity() instanceof HistoryActivity);
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Airtel Postpaid recharge of 9812345678 for Rs 749.00")));
    }

    @Test
    public void unknownAccountShowsTheBackendsMessageAndAnEmptyMandatoryFieldSendsNothing() {
        logIn("9876543210", "ravi@123");
        openOperator("Insurance", "LIC of India");
        // For this operator field1 holds an email, which is why blanking it below is reported as
        // an invalid Email ID.
        app.type("mnlabel", "111111111").type("showfield1_textbox", "arjun@example.com").tap("view_bill");
        assertTrue(app.screen(), app.shows("No bill found for this account number"));
        assertFalse(app.shows("Pay"));
        app.back();

        // The count is taken before the blank-field attempt, so equal counts afterwards prove no
        // fetch was sent.
        int fetches = calls("/viewbill").size();
        app.type("showfield1_textbox", "").tap("view_bill");
        assertTrue(app.screen(), app.shows("invalid Email ID"));
        assertEquals(fetches, calls("/viewbill").size());
        app.back().back().back();

        openOperator("Electricity", "MSEDCL Maharashtra");
        // The Billing Unit dropdown is left unpicked, so the mandatory-field check stops the
        // fetch.
        app.type("mnlabel", "170012345678").tap("view_bill");
        assertTrue(app.screen(), app.shows("invalid Billing Unit"));
        assertEquals(fetches, calls("/viewbill").size());
    }

    @Test
    public void otherBillTilesGooglePlayAndTheElectricityCustomerMobile() {
        logIn("9000011111", "bills@123");
        for (String tile : new String[]{"Broadband", "Landline", "Data Card", "Gas", "Water Bill", "Cable TV",
                "Clubs and Associations", "Credit Card Bill", "Google Play Store"}) {
            // The grid wraps the Google Play label across two lines, so that tile is searched with
            // the line break.
            assertTrue(tile + "\n" + app.screen(), app.shows(tile.replace("Google Play Store", "Google Play\nStore")));
        }
        openOperator("Broadband", "ACT Fibernet");
        assertTrue(app.find("view_bill") != null);
        app.back().back();

        // This user's electricity bills ask for the customer's mobile number too.
        openOperator("Electricity", "BSES Rajdhani");
        // The mobile number here has five digits, so it is rejected before any request is made.
        app.type("mnlabel", "123456789").type("mnno", "98765").tap("view_bill");
        assertTrue(app.screen(), app.shows("Please enter a valid 10 digit mobile number"));
        // Empty because this user has made no bill fetch since the reset.
        assertTrue(calls("/viewbill").isEmpty());
        app.type("mnno", "9876543219").tap("view_bill");
        assertTrue(app.screen(), app.shows("Rakesh Gupta"));
        // The customer mobile is sent to the backend as custmn.
        assertEquals("9876543219", Backend.lastCall("/viewbill").params().get("custmn"));
        app.back().back();

        app.pick("gridviewtab", "Google Play Store");
        assertTrue(app.screen(), app.activity() instanceof DyanmicActivity);
        assertTrue(app.shows("Google Playstore"));
        assertEquals("Voucher Amount", hint("input_amount"));
        app.type("mnlabel", "9000011111").type("input_amount", "250").tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("GLF", Backend.lastCall("/recharge").params().get("op"));
        // 8000.00 minus the 250 voucher leaves 7750.00.
        assertEquals("7750.00", Backend.balance("9000011111"));
    }

    @Test
    public void electricityAndViewBillScreensFetchBillsAndElectricityPaysIt() {
        logIn("9876543210", "ravi@123");
        openEntry("Electricity Bill Payment");
        assertTrue(app.screen(), app.activity() instanceof ElectricityActivity);
        assertTrue(app.shows("BSES Rajdhani"));
        app.type("input_accountnumber", "123456789").tap("view_bill");
        assertTrue(app.screen(), app.shows("Rakesh Gupta"));
        assertTrue(app.shows("₹ 1830.50"));
        app.tap("pay_btn");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("201", Backend.lastCall("/recharge").params().get("op"));
        // 5000.00 minus the 1830.50 bill leaves 3169.50.
        assertEquals("3169.50", Backend.balance("9876543210"));
        app.back().back();

        openEntry("View Bill");
        assertTrue(app.screen(), app.activity() instanceof ViewBillActivity);
        // The operator is chosen from a picker, and the bill fetch sends that operator's code.
        app.pick("operator", "Jaipur Vidyut Vitran Nigam").type("input_accountnumber", "210098765432").tap("view_bill");
        assertTrue(app.screen(), app.shows("Bill Amount : ₹ 965.00"));
        assertEquals("203", Backend.lastCall("/viewbill").params().get("op"));
    }

    @Test
    public void dataCardGasInsuranceAndLandlineScreensPayTheirOperator() {
        logIn("9876543210", "ravi@123");
        openEntry("Datacard Recharge");
        app.type("input_number", "9876500011").type("input_amount", "149").tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("801", Backend.lastCall("/recharge").params().get("op"));
        app.back().back();

        openEntry("Gas Bill Payment");
        app.type("input_number", "5000123456").type("input_amount", "842").tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("831", Backend.lastCall("/recharge").params().get("op"));
        app.back().back();

        openEntry("Insurance Premium");
        app.type("input_number", "987654321").type("input_date", "14-05-1990").type("input_amount", "1200")
                .tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("401", Backend.lastCall("/recharge").params().get("op"));
        // The date of birth is sent as field1.
        assertEquals("14-05-1990", Backend.lastCall("/recharge").params().get("field1"));
        app.back().back();

        openEntry("Landline Bill Payment");
        app.type("input_postpaidnumber", "01412345678").type("input_ac_number", "7788990011").type("input_amount", "612")
                .tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("821", Backend.lastCall("/recharge").params().get("op"));
        // The landline account number is sent as field2.
        assertEquals("7788990011", Backend.lastCall("/recharge").params().get("field2"));
        // Four payments of 149 + 842 + 1200 + 612 = 2803 leave 5000.00 − 2803 = 2197.00.
        assertEquals("2197.00", Backend.balance("9876543210"));
    }

    @Test
    public void googlePlayScreenPaysAndItsTermsOpenThePolicyPage() {
        logIn("9876543210", "ravi@123");
        openEntry("Google Playstore");
        app.type("input_amount", "100").tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS"));
        assertEquals("604", Backend.lastCall("/recharge").params().get("op"));
        // 5000.00 minus 100 leaves 4900.00.
        assertEquals("4900.00", Backend.balance("9876543210"));
        // Back returns from the result to the Google Play screen, whose terms button opens the
        // policy page.
        app.back().tap("btn_adis");
        assertTrue(app.screen(), app.activity() instanceof PolicyActivity);
        // The WebView shadow records the last URL loaded, and only its path ending is checked.
        String url = shadowOf((WebView) app.find("content")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/terms-conditions"));
    }
}
