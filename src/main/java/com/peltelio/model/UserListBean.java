/*
 * One downline user ({username, name, balance, dmrbalance, userid}) from /users or /searchuser.
 */
package com.peltelio.model;

/**
 * balance and dmrbalance are two separate balances held as Strings, so neither is parsed or summed
 * here and either may be null or non-numeric. A field stays null until its setter is called.
 */
public class UserListBean extends BaseSerializable {
    private String balance;
    private String dmrbalance;
    private String name;
    private String username;
    /**
     * userid is kept beside username, and the two are set separately.
     */
    private String userid;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbalance() {
        return dmrbalance;
    }

    public void setDmrbalance(String dmrbalance) {
        this.dmrbalance = dmrbalance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
