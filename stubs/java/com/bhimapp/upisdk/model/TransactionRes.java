/*
 * Stand-in for the UPI SDK com.bhimapp.upisdk (not served): a transaction's final status code
 * (SUCCESS, PENDING, FAILED) and status text.
 */
package com.bhimapp.upisdk.model;

public class TransactionRes {
    private String statuscode, status;

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{statuscode=" + statuscode + ", status=" + status + "}";
    }
}
