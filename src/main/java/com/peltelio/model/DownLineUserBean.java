/*
 * One downline user ({username, name}) from /getdownlineusers.
 */
package com.peltelio.model;

/**
 * Two Strings with plain accessors; each getter returns the value last set, or null before any
 * setter runs.
 */
public class DownLineUserBean extends BaseSerializable {
    private String name;
    private String username;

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
}
