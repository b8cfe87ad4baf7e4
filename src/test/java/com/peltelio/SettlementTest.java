/*
 * Jobs through the real screens against the stand-in backend: settlement of the unsettled
 * (AePS) balance (the reports list's Settlement entry: accounts added and deleted, a settlement and
 * one above the balance, an empty IFSC) and Eko settlement (home tile: the bank picked from the
 * bank list, then a settlement).
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.peltelio.ekosettlement.act.EkoSettlementActivity;
import com.peltelio.secure.PinActivity;
import com.peltelio.settlement.act.SettlementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class SettlementTest {
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
        app.type("input_username", "9876543210").type("input_password", "ravi@123").tap("btn_login");
    }

    /**
     * Opens the screen from the report button's list and fails right here if another activity came
     * up, so a later failure points to the settlement screen itself.
     */
    private void openSettlement() {
        app.tap("fab_report").pick("list", "Settlement");
        assertTrue(app.screen(), app.activity() instanceof SettlementActivity);
        // The user allows location, as the settlement screens ask.
        app.tap("Grant Permission").permissions(true);
    }

    /**
     * Fills the add form and submits, but leaves the reply dialog open: callers tap OK themselves,
     * and the empty-IFSC test reads the screen's message before anything is dismissed.
     */
    private void addAccount(String accountNo, String ifsc) {
        app.tap("add").type("ac_no", accountNo).type("ifsc", ifsc).tap("btn_submit");
    }

    /** The screen shows a new account only when loaded again (a pull to refresh, or opened again). */
    private void openAgain(String id, String entry) {
        app.back().pick(id, entry);
    }

    @Test
    public void settlementShowsTheBalanceAddsAnAccountAndDeletesIt() {
        openSettlement();
        assertTrue(app.screen(), app.shows("₹ 3000.00"));
        addAccount("12345678901", "SBIN0001234");
        assertTrue(app.screen(), app.shows("Settlement account added successfully"));
        app.tap("OK");
        // The added account is only listed after the screen loads again, so the list is checked
        // after reopening.
        openAgain("list", "Settlement");
        assertTrue(app.screen(), app.shows("State Bank of India"));
        assertTrue(app.shows("12345678901"));
        app.tap("del").tap("Yes");
        assertTrue(app.screen(), app.shows("Settlement account deleted"));
        app.tap("OK");
        // Unlike an added account, a deleted one is gone without reopening the screen.
        assertFalse(app.screen(), app.shows("12345678901"));
    }

    @Test
    public void settlementAboveTheBalanceFailsAndOneWithinItByNeftLowersTheBalance() {
        openSettlement();
        addAccount("50100012345678", "HDFC0000054");
        app.tap("OK");
        openAgain("list", "Settlement");
        // NEFT is chosen and the dialog cancelled; the next transfer still goes as IMPS, which the
        // check on the request's mode below proves.
        app.tap("transfer").tap("neft").tap("cancel");
        app.tap("transfer").type("amt", "3500").tap("btn_submit");
        assertTrue(app.screen(), app.shows("FAILED"));
        assertTrue(app.screen(), app.shows("Insufficient unsettled balance"));
        assertEquals("IMPS", Backend.lastCall("/dosettlement").params().get("mode"));
        app.tap("OK");
        assertTrue(app.screen(), app.shows("₹ 3000.00"));
        app.tap("transfer").tap("neft").type("amt", "500").tap("btn_submit");
        assertTrue(app.screen(), app.shows("Rs 500.00 settled to A/c 50100012345678 by NEFT"));
        assertEquals("NEFT", Backend.lastCall("/dosettlement").params().get("mode"));
        app.tap("OK");
        // 3000.00 − 500 = 2500.00, read back from the screen after the success dialog closes.
        assertTrue(app.screen(), app.shows("₹ 2500.00"));
    }

    @Test
    public void emptyIfscShowsTheScreensMessageAndSendsNothing() {
        openSettlement();
        addAccount("12345678901", "");
        assertTrue(app.screen(), app.shows("Enter IFSC code"));
        // No request was recorded, so the empty IFSC was stopped on the screen before anything
        // reached the backend.
        assertNull(Backend.lastCall("/addsettlementaccount"));
    }

    @Test
    public void ekoSettlementAddsAnAccountWithThePickedBankAndSettlesByImps() {
        // Eko settlement opens from the home grid, not from the report list.
        app.pick("gridviewtab", "Eko Settlement");
        assertTrue(app.screen(), app.activity() instanceof EkoSettlementActivity);
        app.tap("Grant Permission").permissions(true);
        assertTrue(app.screen(), app.shows("₹ 3000.00"));
        app.tap("add").type("ac_no", "001405001234").type("ifsc", "ICIC0000014");
        // The add form is kept before the bank search opens its own dialog, so the picked bank can
        // be read from the form and the form submitted after the picker closes.
        Dialog form = app.dialog();
        app.tap("search").pick("banklist", "ICICI Bank");
        app.tap("Done");
        assertEquals("ICICI Bank", ((EditText) form.findViewById(R.id.input_bank)).getText().toString());
        // The click goes straight to the kept form's button rather than through the driver's tap,
        // so settle is called before the backend's last call is read.
        form.findViewById(R.id.btn_submit).performClick();
        app.settle();
        // The form shows the bank's name, but the request carries the id of the bank picked from
        // the list.
        assertEquals("74", Backend.lastCall("/eko_addsettlementaccount").params().get("bankid"));
        assertTrue(app.screen(), app.shows("Settlement account added successfully"));
        app.tap("OK");
        openAgain("gridviewtab", "Eko Settlement");
        assertTrue(app.screen(), app.shows("ICICI Bank"));
        assertTrue(app.shows("001405001234"));
        app.tap("transfer").type("amt", "1200").tap("btn_submit");
        assertTrue(app.screen(), app.shows("Rs 1200.00 settled to A/c 001405001234 by IMPS"));
        app.tap("OK");
        // 3000.00 − 1200 = 1800.00.
        assertTrue(app.screen(), app.shows("₹ 1800.00"));
    }
}
