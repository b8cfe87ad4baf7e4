/*
 * Holds one main-wallet history entry from /transactions, in the same shape and with the same
 * refund labels as DMRHistoryBean.
 */
package com.peltelio.model;

public class HistoryBean extends DMRHistoryBean {
}
