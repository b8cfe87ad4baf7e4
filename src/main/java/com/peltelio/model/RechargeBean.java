/*
 * The reply to a recharge or money-transfer request (reqid, status, remark, balance, mn, field1, ec), filled by the
 * request managers from the JSON reply and passed to TransactionResultListener / BalanceListener.
 */
package com.peltelio.model;

public class RechargeBean extends BaseSerializable {
    private String balance;
    private String ec;
    private String field1;
    private String remark;
    private String status;
    private String mn;
    private String reqid;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getEc() {
        return ec;
    }

    public void setEc(String ec) {
        this.ec = ec;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
}
