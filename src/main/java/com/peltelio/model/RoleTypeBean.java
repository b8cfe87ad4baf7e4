/*
 * One role a user may create: the role code the backend takes (Vendor, Dealer, ...) and its label.
 */
package com.peltelio.model;

public class RoleTypeBean {
    private String role;
    private String rolename;

    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
