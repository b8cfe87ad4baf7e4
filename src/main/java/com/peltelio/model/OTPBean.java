/*
 * Holds an OTP for OTPActivity to fill in automatically; nothing sets it, so it stays null.
 */
package com.peltelio.model;

public class OTPBean {
    private String otp;

    public String getOtp() {
        return otp;
    }
}
