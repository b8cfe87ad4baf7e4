/*
 * Jobs through the real screens against the stand-in backend: prepaid recharge from the
 * Mobile tile (number lookup, status dialog, home balance), its error paths, plans and R-offers,
 * DTH recharge with plans, DTH customer info and heavy refresh, an R-Offer operator, and a new DTH
 * connection from its tile.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.peltelio.activity.CustomActivity;
import com.peltelio.activity.DTHCActivity;
import com.peltelio.activity.DthActivity;
import com.peltelio.activity.OperatorsActivity;
import com.peltelio.activity.PrepaidActivity;
import com.peltelio.activity.ROfferActivity;
import com.peltelio.plan.activity.PlanActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import stubbackend.Backend;

/**
 * Drives the recharge screens by tapping tiles and typing into fields, then checks the request the
 * Backend recorded for /recharge and the wallet balance it keeps. Each test resets the Backend and
 * launches the PIN screen, so every balance starts from the seed: 5000 for the retailer (5000
 * minus 199 gives 4801) and 25000 for the dealer. openPrepaid logs in and reaches the prepaid
 * screen through the Mobile tile. recharge types an amount, taps recharge and confirms the
 * Continue dialog, and that confirmation is what sends the request.
 */
@RunWith(AppTestRunner.class)
public class RechargeTest {
    private AppDriver app;

    @Before
    public void start() {
        // Reset first so balances and recorded calls start from the seed in every test.
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
    }

    /**
     * Asserts the prepaid screen opened, so a wrong tile fails here and not at a later lookup.
     */
    private void openPrepaid(String operator) {
        logIn("9876543210", "ravi@123");
        app.pick("gridviewtab", "Mobile");
        app.pick("gridview", operator);
        assertTrue(app.screen(), app.activity() instanceof PrepaidActivity);
    }

    private void recharge(String amount) {
        // Continue belongs to the confirmation dialog. Without it nothing is sent, which the
        // validation test relies on.
        app.type("input_amount", amount).tap("recharge").tap("Continue");
    }

    @Test
    public void mobileTileRechargeLooksUpTheNumberShowsTheStatusAndLowersTheHomeBalance() {
        logIn("9876543210", "ravi@123");
        app.pick("gridviewtab", "Mobile");
        // The Mobile tile lists only mobile operators, so a DTH operator is absent.
        assertTrue(app.activity() instanceof OperatorsActivity);
        assertTrue(app.shows("Vodafone") && app.shows("Jio"));
        assertFalse(app.shows("Airtel DTH"));
        app.pick("gridview", "Jio");
        assertTrue(app.shows("Jio"));
        // Typing a full number triggers the operator lookup, which shows the operator and circle
        // found for the number, whichever tile was picked.
        app.type("input_prepaidnumber", "9812345678");
        assertTrue(app.screen(), app.shows("Airtel") && app.shows("Delhi NCR"));
        recharge("199");
        assertTrue(app.screen(), app.shows("SUCCESS") && app.shows("Recharge successful"));
        // op and mn are read from the newest /recharge call. 5000 minus 199 leaves 4801.
        assertEquals("1", Backend.lastCall("/recharge").params().get("op"));
        assertEquals("9812345678", Backend.lastCall("/recharge").params().get("mn"));
        assertEquals("4801.00", Backend.balance("9876543210"));
        app.tap("OK");
        app.back();
        assertTrue(app.activity() instanceof CustomActivity);
        // The home wallet refreshes asynchronously, so waitFor polls until it shows the new
        // balance with one decimal.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Wallet ₹ 4801.0")));
    }

    @Test
    public void pendingOperatorAndAnAmountAboveTheBalanceGetTheirStatusDialogs() {
        openPrepaid("BSNL");
        app.type("input_prepaidnumber", "9400000001");
        // 107 to the seeded pending operator is still debited: 5000 minus 107 is 4893.
        recharge("107");
        assertTrue(app.screen(), app.shows("PENDING") && app.shows("waiting for the operator"));
        assertEquals("4893.00", Backend.balance("9876543210"));
        app.tap("OK");
        app.pick("gridview", "Airtel");
        app.type("input_prepaidnumber", "9812345678");
        // 6000 is above the 4893 left, so the recharge fails and the balance stays the same.
        recharge("6000");
        assertTrue(app.screen(), app.shows("FAILED") && app.shows("Insufficient balance"));
        assertEquals("4893.00", Backend.balance("9876543210"));
    }

    @Test
    public void shortOrEmptyNumberOrAnEmptyAmountShowsTheScreensMessage() {
        openPrepaid("Airtel");
        // Five digits fail the number check, and no confirmation dialog opens.
        app.type("input_prepaidnumber", "98765").type("input_amount", "10").tap("recharge");
        assertTrue(app.screen(), app.shows("invalid Mobile Number"));
        assertTrue(app.dialog() == null);
        app.type("input_prepaidnumber", "").tap("recharge");
        assertTrue(app.shows("invalid Mobile Number"));
        // Neither the short number nor the empty one reached the backend.
        assertTrue(Backend.lastCall("/recharge") == null);
        // An empty amount fails the screen's amount check: no confirmation, nothing sent.
        app.type("input_prepaidnumber", "9812345678").type("input_amount", "").tap("recharge");
        assertTrue(app.screen(), app.dialog() == null && Backend.lastCall("/recharge") == null);
    }

    @Test
    public void plansAndROffersForTheNumberFillTheAmount() {
        openPrepaid("Airtel");
        app.type("input_prepaidnumber", "9876543210");
        // The plan lookup sends the chosen operator's name as op.
        app.tap("mdi_browseplan");
        assertTrue(app.activity() instanceof PlanActivity);
        assertTrue(app.screen(), app.shows("FULLTT") && app.shows("3G/4G") && app.shows("56 days"));
        assertEquals("Airtel", Backend.lastCall("/ws/mplan/simple").params().get("op"));
        // Tapping a plan's amount returns to the prepaid screen with that amount on the button.
        app.tap("479");
        assertTrue(app.activity() instanceof PrepaidActivity);
        assertTrue(app.screen(), app.shows("Recharge  ₹ 479"));
        // R-offers are fetched for the typed number and its operator, both shown in the title.
        app.tap("mdi_roffer");
        assertTrue(app.screen(), app.shows("Airtel ( 9876543210 )") && app.shows("Special offer"));
        app.tap("149");
        assertTrue(app.activity() instanceof PrepaidActivity);
        assertTrue(app.screen(), app.shows("Recharge  ₹ 149"));
    }

    @Test
    public void dthTileLooksUpTheSubscriberAndRechargesAPlanPickedFromItsPlans() {
        logIn("9876543210", "ravi@123");
        app.pick("gridviewtab", "DTH");
        assertTrue(app.shows("Tata Sky") && app.shows("Sun Direct"));
        // The DTH check looks up the subscriber number and opens the DTH screen with the operator
        // it found.
        app.type("number", "3012345678").tap("check");
        assertTrue(app.screen(), app.activity() instanceof DthActivity);
        assertTrue(app.shows("Airtel DTH"));
        app.type("input_number", "3012345678").tap("mdi_dthplan");
        assertTrue(app.screen(), app.shows("Value Sports HD") && app.shows("Add-On Pack"));
        // Picking a plan fills its price of 1020, so no amount is typed before recharge.
        app.tap("₹ 1020");
        assertTrue(app.activity() instanceof DthActivity);
        app.tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS") && app.shows("Recharge successful"));
        assertEquals("22", Backend.lastCall("/recharge").params().get("op"));
        assertEquals("1020", Backend.lastCall("/recharge").params().get("amt"));
        // 5000 minus 1020 leaves 3980, which the DTH screen shows with one decimal.
        assertEquals("3980.00", Backend.balance("9876543210"));
        assertTrue(app.shows("₹ 3980.0"));
    }

    @Test
    public void dthCustomerInfoAndHeavyRefreshForASubscriber() {
        logIn("9876543210", "ravi@123");
        app.pick("gridviewtab", "DTH");
        app.pick("gridview", "Airtel DTH");
        // Customer info shows the subscriber's details as label-value lines.
        app.type("input_number", "3012345678").tap("mdi_customerinfo");
        assertTrue(app.screen(), app.shows("Name : Sunil Mehta") && app.shows("Balance (₹) : 120.50")
                && app.shows("NextRechargeDate : 2024-06-15") && app.shows("Plan Name : Value Sports HD"));
        // Heavy refresh uses the same number and answers with the subscriber's name.
        app.tap("mdi_dthheavy");
        assertTrue(app.screen(), app.shows("Heavy refresh done for Sunil Mehta"));
        app.back();
        // An unknown subscriber shows none of the details from the earlier lookup.
        app.type("input_number", "3099999999").tap("mdi_customerinfo");
        assertFalse(app.screen(), app.shows("Sunil Mehta"));
    }

    @Test
    public void rOfferOperatorRechargesAFixedAmountFromItsList() {
        logIn("9876543210", "ravi@123");
        // R-Offer operators are reached from the report list, not from a home tile.
        app.tap("fab_report").pick("list", "R-Offer");
        app.pick("gridview", "Airtel Cashback");
        assertTrue(app.screen(), app.activity() instanceof ROfferActivity);
        // Without a number, the screen stops before any request.
        app.tap("recharge");
        assertTrue(app.shows("Please enter mobile number"));
        assertTrue(Backend.lastCall("/recharge") == null);
        // The amount is picked from the operator's fixed list, not typed, and the 199 in the label
        // is what gets sent.
        app.type("input_prepaidnumber", "9876543210").pick("amt", "Rs 199 - 1.5GB/day, 28 days");
        app.tap("recharge").tap("Continue");
        assertTrue(app.screen(), app.shows("Recharge successful"));
        assertEquals("199", Backend.lastCall("/recharge").params().get("amt"));
        assertEquals("601", Backend.lastCall("/recharge").params().get("op"));
        assertEquals("4801.00", Backend.balance("9876543210"));
    }

    @Test
    public void newDthConnectionFromItsTileOrdersTheChosenBox() {
        // The dealer account holds the new-connection tile.
        logIn("9988776655", "dealer@123");
        app.pick("gridviewtab", "New DTH Connection");
        app.pick("gridview", "Tata Sky New Connection");
        assertTrue(app.activity() instanceof DTHCActivity);
        // Choosing a box shows its description and its price of 1699.
        app.pick("drop_field_box", "HD Box + Hindi Basic");
        assertTrue(app.screen(), app.shows("HD set-top box with Hindi Basic") && app.shows("1699"));
        // An empty form fails on the name first and sends nothing.
        app.tap("proceed_btn");
        assertTrue(app.shows("Please enter full name"));
        assertTrue(Backend.lastCall("/recharge") == null);
        app.type("text_field_name", "Asha Rao").type("text_field_mobile", "9000011111")
                .type("text_field_pin", "302001").type("text_field_add", "4 Lake Road").tap("proceed_btn");
        app.tap("Continue");
        assertTrue(app.screen(), app.shows("SUCCESS") && app.shows("Recharge successful"));
        // The order carries the box code in field1. field2 holds the pin code, name and address,
        // URL-encoded and joined by pipes, with a trailing pipe.
        Map<String, String> order = Backend.lastCall("/recharge").params();
        assertEquals("701", order.get("op"));
        assertEquals("TSHD01", order.get("field1"));
        assertEquals("302001|Asha+Rao|4+Lake+Road|", order.get("field2"));
        // The dealer's wallet drops by the 1699 box price to 23301.
        assertEquals("23301.00", Backend.balance("9988776655"));
    }
}
