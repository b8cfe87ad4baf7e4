/*
 * Jobs through the real screens against the stand-in backend: money transfer through
 * Clare from its home tile (sender lookup, verifying and adding beneficiaries of both kinds,
 * deleting one, sending money) and the transfer screen's refusals (amount outside the limits, a
 * short ID number). 9000033333 is the user whose login turns the Clare tile on; sender
 * 9811122233 has a bank and a UPI beneficiary in the seed.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltelio.clare.clareactivity.ClareMoneyActivity;
import com.peltelio.clare.clareactivity.ClareTransferActivity;
import com.peltelio.clare.clareactivity.MoneyIconTextTabsActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class ClareTest {
    private static final String USER = "9000033333";
    private static final String SENDER = "9811122233";
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
        app.type("input_username", USER).type("input_password", "clare@123").tap("btn_login");
        app.tap("Money Transfer");
        // Each assertion passes app.screen() as its message, so a failure reports what was on
        // screen instead of a bare false.
        assertTrue(app.screen(), app.activity() instanceof ClareMoneyActivity);
        // The user allows location, as the Clare screen asks.
        app.tap("Grant Permission").permissions(true);
    }

    /**
     * Every caller lands on the tab screen, so the check lives here; tab() and showTab() read this
     * screen's pager afterwards.
     */
    private void lookUp(String sender) {
        app.type("customer_no", sender).tap("validate");
        assertTrue(app.screen(), app.activity() instanceof MoneyIconTextTabsActivity);
    }

    /**
     * Page 0 is the beneficiary list and page 2 the add form, as the lookup test expects; page 1
     * holds the transactions that the send test opens.
     */
    private int tab() {
        return ((ViewPager) app.find("viewpager")).getCurrentItem();
    }

    /** Turns the tab pager to a page at once (a smooth scroll needs frames the test does not run). */
    private void showTab(int page) {
        ((ViewPager) app.find("viewpager")).setCurrentItem(page, false);
        // Gives the page change a chance to run before the assertions read the new page's views.
        app.settle();
    }

    @Test
    public void senderLookupOpensTheBeneficiariesOrTheAddTabWhenThereAreNone() {
        // Checks the Clare screen's prompt before any lookup, so the test fails early if the tile
        // opened a different screen.
        assertTrue(app.screen(), app.shows("Send money to any bank account or UPI ID"));
        lookUp(SENDER);
        // The sender reaches the backend under the "transferer" key, which the delete check below
        // relies on too.
        assertEquals(SENDER, Backend.lastCall("/ws/dmt/getbeneficiaries").params().get("transferer"));
        assertEquals(app.screen(), 0, tab());
        assertTrue(app.screen(), app.shows("A/C Name : Suresh Sharma"));
        assertTrue(app.screen(), app.shows("UPI Handle. : kiran.patel@oksbi"));

        // Going back to the lookup screen lets a second sender be looked up in the same session.
        app.back();
        lookUp("9822233344");
        // This sender has no beneficiaries, so the screen opens on page 2 (the add form) rather
        // than page 0.
        assertEquals("the add tab for a sender with no beneficiaries", 2, tab());
        // The add form is filled in with the looked-up number.
        assertEquals("9822233344", ((TextView) app.find("input_username")).getText().toString());
    }

    @Test
    public void verifyingFillsTheHoldersNameAddsBothKindsAndDeletesOne() {
        lookUp("9822233344");
        // The bank verification puts the holder's name into input_name, so the name is never typed
        // by hand here.
        app.type("input_number", "001405009876").type("input_ifsc", "ICIC0000014").tap("verify");
        assertTrue(app.screen(), app.shows("Account verified with ICICI Bank"));
        assertEquals("Lakshmi Iyer", ((TextView) app.find("input_name")).getText().toString());
        // back() closes the verification message, and because it returns the driver the remaining
        // fields chain on.
        app.back().type("input_mobile", "9811100003").tap("btn_addbenef");
        assertTrue(app.screen(), app.shows("Beneficiary Lakshmi Iyer added"));
        app.back();

        // The UPI tab has its own verify button, separate from the bank one.
        app.tap("UPI").type("input_upi", "kiran.patel@oksbi").tap("verifyupi");
        assertTrue(app.screen(), app.shows("UPI ID verified"));
        assertEquals("Kiran Patel", ((TextView) app.find("input_name")).getText().toString());
        app.back().type("input_upi", "kiran.patel@oksbi").type("input_mobile", "9811100004").tap("btn_addbenef");
        assertTrue(app.screen(), app.shows("Beneficiary Kiran Patel added"));
        app.back();

        // The list tab was never opened for this sender, so a new lookup shows the list.
        app.back();
        // The lookup is repeated so the list shows the two beneficiaries just added.
        lookUp("9822233344");
        assertEquals(app.screen(), 0, tab());
        assertTrue(app.screen(), app.shows("A/C No. : 001405009876"));
        assertTrue(app.screen(), app.shows("UPI Handle. : kiran.patel@oksbi"));

        // Snapshotting the request count means only requests made after the delete are searched
        // below.
        int lookups = Backend.requests().size();
        // tapInRow taps the delete control in the row that shows this account number and leaves
        // the UPI row alone.
        app.tapInRow("001405009876", "ben_del");
        app.tap("confirm_button");
        assertTrue(app.screen(), app.shows("Beneficiary Lakshmi Iyer deleted"));
        // The list reloads for the sender looked up.
        assertTrue(Backend.requests().subList(lookups, Backend.requests().size()).stream().anyMatch(c ->
                c.path().endsWith("/ws/dmt/getbeneficiaries") && "9822233344".equals(c.params().get("transferer"))));
        // Once the message is closed, the reloaded list no longer has the deleted account but
        // still has the UPI one.
        app.back();
        assertFalse(app.screen(), app.shows("001405009876"));
        assertTrue(app.screen(), app.shows("UPI Handle. : kiran.patel@oksbi"));
    }

    @Test
    public void sendingMoneyDebitsTheDmrWalletAndTheTransactionShows() {
        lookUp(SENDER);
        // Opens the transfer screen for the bank beneficiary Suresh Sharma.
        app.tapInRow("Suresh Sharma", "transfer");
        assertTrue(app.screen(), app.activity() instanceof ClareTransferActivity);
        // A 12-digit Aadhaar number passes, unlike the 5-digit one in the refusal test.
        app.tap("NEFT").pick("select_idprooftype", "Aadhaar Card Number")
                .type("input_idnumber", "123412341234").type("input_amt", "1000").tap("btn_transfer");
        // The confirmation shows the amount as "₹ 1000", and tapping it sends the transfer.
        app.tap("₹ 1000");
        assertTrue(app.screen(), app.shows("Rs 1000.00 sent to Suresh Sharma by NEFT"));
        // The NEFT transfer goes to the same initiateimps path. Its params carry the type, the
        // sender and the ID proof's label as it appears in the list.
        Map<String, String> sent = Backend.lastCall("/ws/dmt/initiateimps").params();
        assertEquals("NEFT", sent.get("type"));
        assertEquals(SENDER, sent.get("transferer"));
        assertEquals("Aadhaar Card Number", sent.get("idprooftype"));
        // Rs 1000 and the Rs 10 charge.
        assertEquals("3990.00", Backend.dmrBalance(USER));

        // Two steps back return to the tab screen, where page 1 shows the new transaction with its
        // amount and RRN.
        app.back().back();
        assertTrue(app.screen(), app.activity() instanceof MoneyIconTextTabsActivity);
        showTab(1);
        assertTrue(app.screen(), app.shows("1000.00"));
        assertTrue(app.screen(), app.shows("RRN 4"));
    }

    @Test
    public void anAmountOutsideTheLimitsOrAShortIdNumberShowsTheScreensMessage() {
        lookUp(SENDER);
        app.tapInRow("Suresh Sharma", "transfer");
        // 50 is below the Rs 100 minimum and 30000 is above Rs 25000, so the same message appears
        // for both.
        app.type("input_amt", "50").tap("btn_transfer");
        assertTrue(app.screen(), app.shows("Amount must be between Rs 100 and Rs 25000"));
        app.type("input_amt", "30000").tap("btn_transfer");
        assertTrue(app.screen(), app.shows("Amount must be between Rs 100 and Rs 25000"));
        // lastCall returns null because no transfer request reached the backend for either refused
        // amount.
        assertEquals(null, Backend.lastCall("/ws/dmt/initiateimps"));

        app.pick("select_idprooftype", "Aadhaar Card Number").type("input_idnumber", "12345")
                .type("input_amt", "500").tap("btn_transfer");
        // With an Aadhaar number of 5 digits, the ID field's error view shows the proof type's
        // name.
        TextView error = (TextView) app.find("errorinputidnumber");
        assertNotNull(app.screen(), error);
        assertEquals("Aadhaar Card Number", error.getText().toString());
        // No "₹ 500" confirmation appears, so the refusal comes before the confirm step.
        assertFalse(app.screen(), app.shows("₹ 500"));
        // The DMR balance is still 5000.00, the starting figure from which the send test's 3990.00
        // follows (5000 − 1000 − 10).
        assertEquals("5000.00", Backend.dmrBalance(USER));
    }
}
