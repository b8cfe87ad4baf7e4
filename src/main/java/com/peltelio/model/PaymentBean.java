/*
 * One statement row ({id, credit, debit, balance, summary, timestamp}) from /mystatementnew(dmr).
 */
package com.peltelio.model;

/**
 * Every amount and the timestamp are kept as Strings, so credit, debit and balance are never
 * parsed here and any arithmetic on them needs conversion by the caller.
 */
public class PaymentBean extends BaseSerializable {
    private String balance;
    private String credit;
    private String debit;
    private String summary;
    private String timestamp;
    private String id;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * id can be stored, but this class offers no getter, so code using the type cannot read it
     * back through this bean.
     */
    public void setId(String id) {
        this.id = id;
    }
}
