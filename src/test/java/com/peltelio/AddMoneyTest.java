/*
 * Jobs through the real screens against the stand-in backend: each add-money screen
 * (order, the payment service's stand-in, the app's own failed or cancelled result and the balance
 * re-read), the PayU hash server, the user's QR and its share, scan to pay, and the Eko AePS tile,
 * with the error paths the issue names (an amount outside the login's limits, no amount). The
 * user 9012345678 has the UPI, PG and AePS flags on; payment services never report a payment.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.peltelio.activity.LoadMoneyActivity;
import com.peltelio.activity.QRScannerActivity;
import com.peltelio.adapter.HomeGridAdapter;
import com.peltelio.model.HomeTabBean;
import com.peltelio.payu.PayuMActivity;
import com.peltelio.secure.PinActivity;
import com.peltelio.usingupi.activity.PhonePePgActivity;
import com.peltelio.usingupi.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import in.co.eko.ekopay.EkoPayActivity;
import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class AddMoneyTest {
    private static final String USER = "9012345678";
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
        app.type("input_username", USER).type("input_password", "upi@123").tap("btn_login");
    }

    private void tapTile(int id) {
        clickTile(id);
        app.settle();
    }

    private void clickTile(int id) {
        GridView grid = (GridView) app.find("gridviewtab");
        List<HomeTabBean> tabs = ((HomeGridAdapter) grid.getAdapter()).apps;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        fail("no tile " + id + "\n" + app.screen());
    }

    private void openReport(String entry) {
        app.tap("fab_report").pick("list", entry);
    }

    /** Taps a view, then takes the next intent the app starts before the driver follows it. */
    private Intent tapForIntent(String id) {
        return clickForIntent(() -> app.find(id).performClick());
    }

    private Intent clickForIntent(Runnable click) {
        click.run();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The app's clock moves as the driver's does, so frames and replies come through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent started = shadowOf(app.activity()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("nothing started\n" + app.screen());
    }

    private int calls(String path) {
        return (int) Backend.requests().stream().filter(c -> c.path().endsWith(path)).count();
    }

    /**
     * The system remakes the screens while the UPI app is open; the app returns without a payment:
     * the screen posts the order to the callback and re-reads the balance.
     */
    private void upiAppCancels() {
        app.recreate();
        int verified = calls("/verifytoken");
        app.back();
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Payment not received for order ORD1000")));
        assertTrue(app.waitFor(() -> calls("/verifytoken") > verified));
        assertEquals("3000.00", Backend.balance(USER));
        // The callback's OkHttp worker goes back to its pool: none is left running a Looper.
        assertTrue(app.waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getName().startsWith("OkHttp")
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop")))));
    }

    @Test
    public void upiSdkTileAnswersNotPaidAndAnAmountOverTheLimitIsStoppedOnTheScreen() {
        tapTile(51);
        assertTrue(app.screen(), app.activity() instanceof LoadMoneyActivity);
        app.type("load_amount", "6000").tap("btn_load");
        assertTrue(app.screen(), app.shows("Paying Max Amount ₹ 5000"));
        assertNull(app.dialog());
        app.type("load_amount", "500").tap("dmr").tap("btn_load");
        assertTrue(app.screen(), app.shows("UPI payment was not made"));
        app.tap("confirm_button");
        assertFalse(app.activity() instanceof LoadMoneyActivity);
    }

    @Test
    public void payuTileOrdersThenCheckoutFailsAndTheBalanceIsReread() {
        tapTile(5100);
        app.type("load_amount", "6000").tap("btn_load");
        assertTrue(app.screen(), app.activity() instanceof PayuMActivity);
        app.tap("pay_now_button");
        assertTrue(app.screen(), app.toast().contains("Amount must be between Rs 100.00 and Rs 5000.00"));
        app.back();
        app.type("load_amount", "750").tap("btn_load");
        // Pay Now ignores a tap within 1 s of the device's start (its double-tap guard reads
        // uptime); Robolectric's clock starts near 0, a device's never does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.tap("pay_now_button");
        assertEquals("750", Backend.lastCall("/generatororderpayumoney").params().get("amt"));
        assertEquals("main", Backend.lastCall("/generatororderpayumoney").params().get("type"));
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Payment Failed")));
        assertTrue(app.waitFor(() -> calls("/verifytoken") > 0));
        assertEquals("3000.00", Backend.balance(USER));
    }

    @Test
    public void phonePeTileOpensTheOrdersPageAndNeedsAnAmount() {
        tapTile(54);
        assertTrue(app.screen(), app.activity() instanceof PhonePePgActivity);
        app.tap("btn_add");
        assertTrue(app.screen(), app.shows("Please enter amount"));
        app.tap("twenty_thousand").tap("btn_add");
        assertTrue(app.screen(), app.shows("Amount must be between Rs 100.00 and Rs 5000.00"));
        app.back().tap("one_thousand");
        app.tap("btn_add");
        assertTrue(app.screen(), app.screen().matches("(?s).*opens: android.intent.action.VIEW http\\S*/ws/upi/order/ORD100001\n.*"));
        assertEquals("1000", Backend.lastCall("/generatororderphonepe").params().get("amt"));
    }

    @Test
    public void mroboIntentTileOffersTheBhimLinkAndReportsTheUnpaidOrder() {
        tapTile(50);
        app.type("input_amount", "300");
        app.tap("btn_add");
        assertTrue(app.screen(), app.screen().matches("(?s).*opens: chooser: android.intent.action.VIEW upi://pay\\?\\S*am=300.00.*"));
        upiAppCancels();
    }

    @Test
    public void upiV3AndPayuV8ScreensOpenTheDeeplinkAndReportTheUnpaidOrder() {
        openReport("UPI Add Money");
        app.type("input_amount", "200");
        app.tap("btn_add");
        assertTrue(app.screen(), app.screen().matches("(?s).*opens: chooser: android.intent.action.VIEW upi://pay\\?\\S*tr=ORD100001.*"));
        upiAppCancels();
        // Back closes the unpaid-order dialog, and back again leaves the screen.
        app.back().back().pick("list", "UPI Add Money (PayU)");
        app.tap("dmr").type("input_amount", "250");
        app.tap("btn_add");
        assertEquals("dmr", Backend.lastCall("/generatororderupinative_v8").params().get("type"));
        upiAppCancels();
    }

    @Test
    public void upiWebScreenLoadsThePaymentPageAndReportsTheUnpaidOrder() {
        openReport("UPI Add Money (Web)");
        app.type("input_amount", "400").tap("btn_add");
        assertTrue(app.screen(), app.activity() instanceof WebViewActivity);
        String page = shadowOf((WebView) app.find("payment_webview")).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/ws/upi/order/ORD100001"));
        upiAppCancels();
    }

    @Test
    public void payuScreenGetsItsHashFromTheHashServer() {
        openReport("PayU Load Money");
        app.tap("pay_now_button");
        assertTrue(app.waitFor(() -> calls("/ws/getPayUData") > 0));
        Map<String, String> sent = Backend.lastCall("/ws/getPayUData").params();
        assertTrue(sent.get("txnid").startsWith("ADDMONEY"));
        assertEquals(128, sent.get("udf2").length());
    }

    @Test
    public void myQrShowsTheUsersQrPictureAndSharesIt() {
        openReport("Accept Payment");
        assertEquals("main", Backend.lastCall("/generatemyqr_icici").params().get("type"));
        assertTrue(app.waitFor(() -> calls("/images/qr/" + USER + "_main.png") > 0));
        Intent share = tapForIntent("download");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
    }

    @Test
    public void scanToPayMovesMoneyBetweenTheTwoWalletsAndNeedsAnAmount() {
        openReport("Scan and Pay");
        assertTrue(app.screen(), app.activity() instanceof QRScannerActivity);
        assertTrue(app.shows("Ravi Kumar") && app.shows("9876543210"));
        app.type("input_info", "shop bill").tap("btn_pay");
        assertTrue(app.screen(), app.shows("Please enter amount"));
        app.type("input_amount", "450").tap("btn_pay").tap("Send");
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Rs 450.00 paid to Ravi Kumar (9876543210)")));
        assertEquals("2550.00", Backend.balance(USER));
        assertEquals("5450.00", Backend.balance("9876543210"));
        assertTrue(app.screen(), app.waitFor(() -> app.shows("₹ 2550.0")));
    }

    @Test
    public void aepsTileOpensTheEkoServiceWithItsKeysAndRefreshesOnReturn() {
        Intent request = clickForIntent(() -> clickTile(52));
        assertEquals(EkoPayActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("aeps", request.getStringExtra("product"));
        assertEquals("20810200", request.getStringExtra("user_code"));
        assertEquals(44, request.getStringExtra("secret_key").length());
        // Opened again, the Eko screen answers at once and home re-reads the balance on the result.
        int verified = calls("/verifytoken");
        clickTile(52);
        app.settle();
        assertTrue(app.waitFor(() -> calls("/verifytoken") > verified));
    }
}
