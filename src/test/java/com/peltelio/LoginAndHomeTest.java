/*
 * Jobs through the real screens against the stand-in backend: the first start, logging
 * in (straight, with an OTP, and the failures), the saved session, and home's refresh and call-me.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.peltelio.activity.CustomActivity;
import com.peltelio.activity.LoginActivity;
import com.peltelio.activity.OTPActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import bannerslider.views.BannerSlider;
import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class LoginAndHomeTest {
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        app = new AppDriver().launch(PinActivity.class);
    }

    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
    }

    private boolean called(String path) {
        return Backend.requests().stream().anyMatch(c -> c.path().endsWith(path));
    }

    @Test
    public void firstStartOpensLoginWithItsButtonsUsableOnceRemoteConfigArrives() {
        // On first start the app lands on LoginActivity after requesting the remote config.
        assertTrue(app.activity() instanceof LoginActivity);
        assertTrue(called("/remoteconfig"));
        // Both login-screen buttons must be clickable once that config has been handled.
        assertTrue(app.find("btn_forgot").isClickable());
        assertTrue(app.find("btn_reg").isClickable());
    }

    @Test
    public void logInShowsHomeWithTheUsersDetailsBannersAndTiles() {
        logIn("9876543210", "ravi@123");
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
        assertTrue(app.shows("Ravi Kumar"));
        // Both balances are shown with one decimal place, "5000.0" and "2500.0".
        assertTrue(app.shows("Wallet ₹ 5000.0"));
        assertTrue(app.shows("DMR ₹ 2500.0"));
        assertTrue(app.shows("Maintenance on Sunday"));
        assertTrue(app.shows("9812300002"));
        // Each tile is its own assertion message, so a failure names the tile that is missing.
        for (String tile : new String[]{"Mobile", "DTH", "Postpaid", "Electricity", "LPG Gas", "Insurance", "FASTag", "Call Me"}) {
            assertTrue(tile, app.shows(tile));
        }
        assertFalse("a tile the user's flags turn off", app.shows("New DTH Connection"));
        ViewPager banners = (ViewPager) ((BannerSlider) app.find("banner_slider1")).getChildAt(0);
        // The slider's first child is taken as its ViewPager; the adapter's three pages are the
        // banners.
        assertEquals(3, banners.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheBackendsFailureOnTheLoginScreen() {
        logIn("9876543210", "wrong");
        assertTrue(app.activity() instanceof LoginActivity);
        // The backend's failure text is shown on the login screen itself.
        assertTrue(app.screen(), app.shows("Invalid User ID or Password"));
    }

    @Test
    public void tooShortUserIdShowsTheScreensMessageAndSendsNothing() {
        // "98765" has 5 digits, not 10, so the screen refuses it and no /login request is made.
        logIn("98765", "ravi@123");
        assertTrue(app.activity() instanceof LoginActivity);
        assertTrue(app.shows("Please enter a valid 10 digit mobile number"));
        assertFalse(called("/login"));
    }

    @Test
    public void otpUserReachesHomeWithTheIssuedOtpAndNotWithAWrongOne() {
        logIn("9123456780", "meena@123");
        assertTrue(app.screen(), app.activity() instanceof OTPActivity);
        // 000000 keeps the user on OTPActivity with "Invalid OTP"; back() closes that message
        // before the retry.
        app.type("input_otp", "000000").tap("btn_otp");
        assertTrue(app.activity() instanceof OTPActivity);
        assertTrue(app.screen(), app.shows("Invalid OTP"));
        app.back();
        app.type("input_otp", "{sms}").tap("btn_otp");
        assertTrue(app.screen(), app.activity() instanceof CustomActivity);
    }

    @Test
    public void startingAgainWithTheRememberedSessionGoesStraightHome() {
        // remember is tapped before logging in so the session is saved.
        app.tap("remember");
        logIn("9876543210", "ravi@123");
        // A second driver starts the app again without Backend.reset, and the saved session opens
        // home directly.
        AppDriver again = new AppDriver().launch(PinActivity.class);
        assertTrue(again.screen(), again.activity() instanceof CustomActivity);
    }

    @Test
    public void refreshRereadsTheBalanceAndCallMeSendsItsRequest() {
        logIn("9876543210", "ravi@123");
        // The backend balance is changed after login, so only a new read can show it.
        Backend.setBalance("9876543210", "1234.50");
        app.tap("refresh_fab");
        // The balance set as "1234.50" is shown as "1234.5", the same one-decimal form as at
        // login. The check runs through waitFor instead of being asserted once.
        assertTrue(app.screen(), app.waitFor(() -> app.shows("Wallet ₹ 1234.5")));
        app.pick("gridviewtab", "Call Me");
        assertTrue(called("/callme"));
        assertTrue(app.screen(), app.shows("support team will call you back"));
        // A token the server no longer knows: the refused call-back is not shown as booked.
        app.back();
        // There is no new login after the reset, so the app still sends the token issued before
        // it.
        Backend.reset();
        app.pick("gridviewtab", "Call Me");
        assertTrue(app.screen(), app.shows("Session expired, please login again"));
        // No "CALL" text may appear, so the refused request is not shown as booked.
        assertFalse(app.screen(), app.screen().contains("CALL"));
    }
}
