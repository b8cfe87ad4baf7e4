/*
 * One payment mode ({id, paymentmode}) from /paymentmodes; AppSession also stores the list as Gson JSON.
 */
package com.peltelio.model;

public class PaymentModeBean extends BaseSerializable {
    private String id;
    private String paymentmode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }
}
