/*
 * Issue 11's jobs through the real screens against the stand-in backend: money transfer through
 * iPay from its home tile (remitter lookup and dashboard) and the iPay agent e-KYC that the tile
 * opens first when the settings make it mandatory. 9000077777 is an approved agent with the iPay
 * tile, 9000066666 one whose e-KYC is still pending; remitter 9811100001 is in the seed.
 */
package com.peltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.peltelio.ipaydmr.activity.IPayTabsActivity;
import com.peltelio.ipaydmr.activity.MoneyIPayActivity;
import com.peltelio.ipaykyc.KYCIPayActivity;
import com.peltelio.ipaykyc.KycOtpIPayActivity;
import com.peltelio.secure.PinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubbackend.Backend;

@RunWith(AppTestRunner.class)
public class IpayTransferTest {
    private AppDriver app;

    @Before
    public void start() {
        Backend.reset();
        // The user has allowed location, as the e-KYC screen asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        app = new AppDriver().launch(PinActivity.class);
    }

    private void logIn(String user, String password) {
        app.type("input_username", user).type("input_password", password).tap("btn_login");
        app.tap("Money Transfer");
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void knownRemitterOpensTheDashboard() {
        logIn("9000077777", "ipay2@123");
        assertTrue(app.screen(), app.activity() instanceof MoneyIPayActivity);
        app.type("customer_no", "9811100001").tap("validate");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Suresh"));
        assertTrue(app.screen(), text("totalremaining").contains("25000"));
    }

    @Test
    public void sendMoneyDebitsTheDmrWallet() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811100001").tap("validate");
        app.tap("trans");
        app.type("input_amt", "500").tap("imps").tap("btn_transfer");
        app.tap("Confirm");
        assertEquals("4500.00", Backend.dmrBalance("9000077777"));
    }

    @Test
    public void agentEkycWithOtp() {
        logIn("9000066666", "ipay@123");
        assertTrue(app.screen(), app.activity() instanceof KYCIPayActivity);
        app.type("input_pancard", "HIJHM6677K").type("input_aadhaar", "123456789012")
                .type("input_email", "harish.menon@example.com").tap("btn_reg");
        assertTrue(app.screen(), app.activity() instanceof KycOtpIPayActivity);
        app.type("input_otp", "000000").tap("btn_reg");
        assertTrue(app.screen(), app.shows("Invalid OTP"));
    }

    @Test
    public void agentEkycRightOtpCompletes() {
        logIn("9000066666", "ipay@123");
        app.type("input_pancard", "HIJHM6677K").type("input_aadhaar", "123456789012")
                .type("input_email", "harish.menon@example.com").tap("btn_reg");
        assertTrue(app.screen(), app.activity() instanceof KycOtpIPayActivity);
        app.type("input_otp", Backend.ipayOtp("agent:9000066666")).tap("btn_reg");
        assertTrue(app.screen(), app.shows("e-KYC completed"));
    }

    @Test
    public void unknownRemitterRegistersWithOtp() {
        logIn("9000077777", "ipay2@123");
        app.type("customer_no", "9811199999").tap("validate");
        app.type("input_first", "Nisha").type("input_surname", "Kulkarni").type("input_address", "411002").tap("btn_sendotp");
        app.type("input_otp", Backend.ipayOtp("rem:9811199999")).tap("btn_add");
        assertTrue(app.screen(), app.shows("Remitter verified"));
        app.tap("OK");
        assertTrue(app.screen(), app.activity() instanceof IPayTabsActivity);
        assertTrue(app.screen(), text("sendername").contains("Nisha"));
    }
}
