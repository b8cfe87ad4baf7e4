/*
 * Holds the shared profile, settings, account, a Beneficiary list named transactions and a
 * PaymentRequest list named requests as public static mutable fields, so any class can read or
 * replace them directly.
 */
package com.peltelio.shared.utils;

import com.peltelio.rbldmr.model.Account;
import com.peltelio.rbldmr.model.Beneficiary;
import com.peltelio.rbldmr.model.PaymentRequest;
import com.peltelio.rbldmr.model.Profile;
import com.peltelio.rbldmr.model.Settings;

import java.util.ArrayList;
import java.util.List;

public class AppData {
    public static Profile profile = new Profile();
    public static Settings settings = new Settings();
    public static List<Beneficiary> transactions = new ArrayList<>();
    public static List<PaymentRequest> requests = new ArrayList<>();
    public static Account account = new Account();
}
