/*
 * Stand-in for the UPI SDK com.bhimapp.upisdk (not served): the reply to a created order; the
 * app reads nothing from it.
 */
package com.bhimapp.upisdk.model;

public class OrderUpiResponse {
}
