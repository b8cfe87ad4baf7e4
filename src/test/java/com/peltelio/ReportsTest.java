/*
 * Jobs through the real screens, from home's report button, against the stand-in
 * backend: recharge and money-transfer history with complaints, transaction search, the account
 * report, account fills, fund transfer and received statements, downline transactions, the
 * commission chart, notifications, and the two logouts; plus the date errors the screens catch.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltelio.activity.LoginActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubbackend.Backend;

/**
 * Drives the report screens opened from home's report button and checks what they show against the
 * seeded ledger, reading the Backend's recorded requests where a screen hides the outcome. open
 * logs in with remember ticked and picks a report, show closes the empty-result alert of a
 * report's first load, and dates fills the two date fields before a search. post and retailerToken
 * send form requests straight to the Backend's mobile API over HttpURLConnection, acting as a
 * second device. They fill data in advance, race the screen for a complaint, or check that a token
 * is refused after logout.
 */
@RunWith(AppTestRunner.class)
public class ReportsTest {
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    /** Logs in (remembered, as the notification screen needs) and opens a report from home's report button. */
    private void open(String user, String password, String report) {
        app.tap("remember");
        app.type("input_username", user).type("input_password", password).tap("btn_login");
        app.tap("fab_report");
        show(report);
    }

    /** Opens a report from the report list; the "nothing found" alert of its first load (today) is closed. */
    private void show(String report) {
        app.pick("list", report);
        // Only an open dialog is closed, since a report with rows for today shows none, and a back
        // with no dialog would leave the report.
        if (app.dialog() != null) {
            app.back();
        }
    }

    private void dates(String from, String to) {
        // Dates are typed in the day-month-year form the screens accept; another form turns the
        // field red, as one test checks.
        app.type("inputDate1", from).type("inputDate2", to);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private long calls(String path) {
        // Counts recorded requests whose path ends with the given suffix, so a screen that sends
        // nothing leaves the count unchanged.
        return Backend.requests().stream().filter(c -> c.path().endsWith(path)).count();
    }

    /** Sets a DatePickerDialog that the tap opened, as the user would by picking the date. */
    private void pickDate(String icon, String date) {
        app.tap(icon).date(date).tap("OK");
    }

    /** A POST to the stand-in as the app makes it, for what no screen shows. */
    private String post(String path, String form) throws Exception {
        // Backend.start() supplies the base address, and the path is appended after the mobile API
        // prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start() + "/ws/mobile/v5/" + path).openConnection();
        c.setRequestMethod("POST");
        // Output must be enabled before getOutputStream. The form body is written and closed
        // before the response is read.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole response as UTF-8 text. An error status makes getInputStream throw,
        // which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The API token of a second log-in of the retailer, as another device gets it. */
    private String retailerToken() throws Exception {
        // The at sign in the password is percent-encoded in the form. The regex keeps only the
        // hexadecimal apiToken value from the JSON reply.
        return post("login", "uid=9876543210&pwd=ravi%40123&format=json").replaceAll(".*\"apiToken\":\"([0-9a-f]+)\".*", "$1");
    }

    @Test
    public void rechargeHistoryFiltersTheLedgerAndTakesAComplaint() {
        open("9876543210", "ravi@123", "Recharge History");
        dates("29-05-2024", "01-06-2024");
        // The status filter and date range leave only successful recharges in range, so a seeded
        // DTH recharge is not listed.
        app.pick("status", "SUCCESS").tap("icon_search");
        assertTrue(app.screen(), app.shows("₹ -199.00 DR"));
        assertTrue(app.shows("Jio recharge of 9123400001"));
        assertFalse(app.shows("Airtel DTH recharge"));
        // Complain asks for confirmation and then a reason. The request carries the row's
        // transaction ID and that reason.
        app.tap("Complain").tap("Yes").type("input_reason", "Not received").tap("btn_submit");
        // The complaint is sent in the background, so waitFor polls until the row reads Pending...
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Pending...")));
        assertTrue(Backend.requests().stream().anyMatch(c -> c.path().endsWith("/complaint")
                && c.params().get("tranid").equals("100003") && c.params().get("reason").equals("Not received")));
    }

    @Test
    public void aComplaintTheServerRefusesIsNotShownAsFiled() throws Exception {
        open("9876543210", "ravi@123", "Recharge History");
        dates("29-05-2024", "01-06-2024");
        app.pick("status", "SUCCESS").tap("icon_search");
        // Another device files the complaint first, while this list still offers it.
        String token = retailerToken();
        // The direct post files the complaint with another reason before this screen tries, so the
        // screen's request is the second one for that transaction.
        post("complaint", "apiToken=" + token + "&tranid=100003&reason=Twice&format=json");
        app.tap("Complain").tap("Yes").type("input_reason", "Not received").tap("btn_submit");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("A complaint cannot be raised for this transaction")));
        // The refusal message shows and no success message does, so a refused complaint is not
        // reported as filed.
        assertFalse(app.shows("Success"));
    }

    @Test
    public void rechargeHistoryPagesInTheShortLastPageAndTheSearchKeepsEveryLoadedRow() throws Exception {
        String token = retailerToken();
        // Before the screen opens, the second device makes 55 recharges of 10 each, so the history
        // holds more than one page.
        for (int i = 0; i < 55; i++) {
            // The three oldest (BSNL) stay PENDING; the 52 newer ones succeed.
            post("recharge", "apiToken=" + token + "&op=" + (i < 3 ? "2" : "167") + "&mn=98100000" + (10 + i) + "&amt=10&format=json");
        }
        open("9876543210", "ravi@123", "Recharge History");
        RecyclerView list = (RecyclerView) app.find("activity_listview");
        // Scrolling near the end of the first page makes the list fetch the next page, until all
        // 55 rows are loaded.
        list.scrollToPosition(49);
        assertTrue(app.screen(), app.waitFor(() -> list.getAdapter().getItemCount() == 55));
        // 52 rows match; the page after them starts past all 55 loaded rows.
        app.tap("search_btn").type("search_field", "success");
        // 51 is the last filtered row. Reaching it asks for the next page with offset 55, which
        // counts every loaded row rather than the 52 shown.
        list.scrollToPosition(51);
        assertTrue(app.waitFor(() -> "55".equals(Backend.lastCall("/transactions").params().get("offset"))));
        app.type("search_field", "");
        // Clearing the search brings back every loaded row, so none were lost to the filter.
        assertEquals(55, list.getAdapter().getItemCount());
    }

    @Test
    public void historyDatesOutOfOrderOrInAnotherFormGetTheScreensAnswer() {
        open("9876543210", "ravi@123", "Recharge History");
        // A reversed range passes the screen's own checks and only the reply shows an error,
        // unlike the format error below, which stops before sending.
        dates("01-06-2024", "29-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("Server not responding. Please try again later."));
        app.back();
        long sent = calls("/transactions");
        // A year-first date fails the screen's format check: the field turns red and no request is
        // sent, so the count stays the same.
        app.type("inputDate1", "2024-05-29").tap("icon_search");
        assertEquals(Color.RED, ((EditText) app.find("inputDate1")).getCurrentTextColor());
        assertEquals(sent, calls("/transactions"));
    }

    @Test
    public void dmrHistoryListsTransfersAndTakesAComplaint() {
        open("9876543210", "ravi@123", "Money Transfer History");
        dates("29-05-2024", "01-06-2024");
        app.tap("icon_search");
        // The seeded transfers include a failed one.
        assertTrue(app.screen(), app.shows("IMPS transfer of Rs 500.00 to A/c 50100012344521"));
        assertTrue(app.shows("FAILED"));
        app.tap("Complain").tap("Yes").type("input_reason", "Beneficiary not credited").tap("btn_submit");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Pending...")));
    }

    @Test
    public void transactionSearchFindsByNumberAndById() {
        open("9876543210", "ravi@123", "Transaction Search");
        // An empty search is refused before any request.
        app.tap("search_btn1");
        assertTrue(app.screen(), app.shows("Please enter a transaction ID to search"));
        // A mobile number finds the recharge row with that number. A transaction ID is searched in
        // the same field next.
        app.back().type("search_trans", "9812300002").tap("search_btn1");
        assertTrue(app.screen(), app.shows("Trans. ID : 100003"));
        assertTrue(app.shows("OP Trans. ID : OP100003"));
        // Searching an ID replaces the earlier result rather than adding to it.
        app.type("search_trans", "200002").tap("search_btn1");
        assertTrue(app.screen(), app.shows("Mobile Number : 30123400007788"));
        assertFalse(app.shows("Trans. ID : 100003"));
    }

    @Test
    public void accountReportSumsTheLedgerOfBothWallets() {
        open("9876543210", "ravi@123", "Account Report");
        // The account report reads its range from the two date pickers.
        pickDate("date1", "29-05-2024");
        pickDate("date2", "01-06-2024");
        app.tap("btn_view");
        // Main wallet: opening 430, plus 5000 added, 350 refunded and 8 commission, minus 788
        // recharged, closes at 5000.
        assertEquals(app.screen(), "430.00", text("main_openingbal"));
        assertEquals("5000.00", text("main_addbalance"));
        assertEquals("350.00", text("main_addoldrefund"));
        assertEquals("8.00", text("main_commission"));
        assertEquals("788.00", text("main_totalrecharge"));
        assertEquals("5000.00", text("main_closingbalance"));
        // The DMR wallet is reported separately: from 0, with 10 surcharge, closing at 2500.
        assertEquals("0.00", text("dmr_openingbal"));
        assertEquals("10.00", text("dmr_surcharge"));
        assertEquals("2500.00", text("dmr_closingbalance"));
    }

    @Test
    public void accountFillsListCreditsDebitsAndBalancesOfBothWallets() {
        open("9876543210", "ravi@123", "Account Fills");
        // A single-day range lists the refund row with its running balance, and a recharge from
        // another day is not shown.
        dates("31-05-2024", "31-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("Refund of failed recharge, Txn ID 100002"));
        assertTrue(app.shows("4849.0"));
        assertFalse(app.shows("Jio recharge"));
        app.back();
        // show reopens a report from the list that the back returned to.
        show("DMR Account Fills");
        dates("29-05-2024", "31-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("Commission for 30-05-2024"));
        assertTrue(app.shows("Surcharge on transfer, Txn ID 200001"));
    }

    @Test
    public void fundTransferStatementsListWhatTheDealerSent() {
        // The dealer, who sent the funds, sees both wallet statements listed by transaction
        // reference.
        open("9988776655", "dealer@123", "Fund Transfer Statement");
        dates("28-05-2024", "31-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("FT240529001 ( Txn. ID )"));
        assertTrue(app.shows("Ravi Kumar"));
        assertTrue(app.shows("₹ 5000.0"));
        app.back();
        show("DMR Fund Transfer Statement");
        dates("28-05-2024", "31-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("FT240529002 ( Txn. ID )"));
        assertTrue(app.shows("₹ 3000.0"));
    }

    @Test
    public void fundReceivedStatementsListWhatTheRetailerGot() {
        open("9876543210", "ravi@123", "Fund Received Statement");
        dates("28-05-2024", "31-05-2024");
        app.tap("icon_search");
        // The retailer sees the sender's name with mobile, and the remark given.
        assertTrue(app.screen(), app.shows("Anil Verma (9988776655)"));
        assertTrue(app.shows("Cash received at shop"));
        app.back();
        show("DMR Fund Received Statement");
        dates("28-05-2024", "31-05-2024");
        app.tap("icon_search");
        assertTrue(app.screen(), app.shows("UPI ref 414900123456"));
    }

    @Test
    public void downlineTransactionsOfTheChosenUser() {
        open("9988776655", "dealer@123", "Downline Transactions");
        dates("29-05-2024", "01-06-2024");
        app.tap("icon_search");
        // Downline transactions need a user chosen in the status spinner first.
        assertTrue(app.screen(), app.shows("Please select a user"));
        app.back().pick("status", "Ravi Kumar").tap("icon_search");
        assertTrue(app.screen(), app.shows("9812300002"));
        // The chosen user's mobile is sent as username.
        assertTrue(Backend.requests().stream().anyMatch(c -> c.path().endsWith("/getdownlinetransactions")
                && "9876543210".equals(c.params().get("username"))));
    }

    @Test
    public void commissionChartGroupsOperatorsByProviderType() {
        open("9876543210", "ravi@123", "Commission Chart");
        assertTrue(app.screen(), app.shows("Prepaid"));
        assertTrue(app.shows("DTH"));
        // Tapping a provider type expands its operators with their commission percent.
        app.tap("DTH");
        assertTrue(app.screen(), app.shows("Tata Sky"));
        assertTrue(app.shows("% 3.00"));
    }

    @Test
    public void notificationsListClearOneAndClearAll() {
        // Notifications need the remembered login that open sets.
        open("9876543210", "ravi@123", "Notifications");
        assertTrue(app.screen(), app.shows("Scheduled maintenance on Sunday"));
        // Deleting one asks for confirmation and removes only that notification; the others stay
        // until clear.
        app.tap("ic_delete").tap("Yes");
        assertTrue(app.screen(), app.waitFor(() -> !app.shows("Scheduled maintenance on Sunday")));
        assertTrue(app.shows("New DTH commission slabs"));
        // Clear all takes no confirmation tap here and removes every remaining notification.
        app.tap("btn_clear");
        assertTrue(app.screen(), app.waitFor(() -> !app.shows("New DTH commission slabs")));
        assertFalse(app.shows("Your wallet was credited"));
    }

    @Test
    public void logOutClearsTheSessionAndTheOldTokenIsRefused() throws Exception {
        open("9876543210", "ravi@123", "Log out");
        assertTrue(app.screen(), app.activity() instanceof LoginActivity);
        // The toast text is wrapped in String.valueOf, so a missing toast reads null instead of
        // throwing.
        assertTrue(String.valueOf(app.toast()), String.valueOf(app.toast()).contains("Logout successful"));
        // The logged-out token is taken from the logout request itself, and verifytoken must then
        // refuse it.
        String token = Backend.requests().stream().filter(c -> c.path().endsWith("/logout"))
                .findFirst().get().params().get("apiToken");
        assertTrue(post("verifytoken", "apiToken=" + token + "&format=json").contains("FAILED"));
    }

    @Test
    public void logOutOfAllDevicesRefusesEveryTokenOfTheUser() throws Exception {
        // A second login taken before logging out of all devices, whose token must be refused too.
        String other = retailerToken();
        open("9876543210", "ravi@123", "Log out of all devices");
        assertTrue(app.screen(), app.activity() instanceof LoginActivity);
        assertTrue(post("verifytoken", "apiToken=" + other + "&format=json").contains("FAILED"));
        // The screen's own token, sent with the logout, is refused as well.
        String token = Backend.requests().stream().filter(c -> c.path().endsWith("/logoutalldevices"))
                .findFirst().get().params().get("apiToken");
        assertTrue(post("verifytoken", "apiToken=" + token + "&format=json").contains("FAILED"));
    }
}
