/*
 * One tile of the home screen's service grid: the id HomeFragment's click handler switches on, the
 * icon drawable, the label, and the id again as text.
 */
package com.peltelio.model;

public class HomeTabBean {
    private int id;
    private int icon;
    private String name;
    private String code;

    public HomeTabBean(int id, int icon, String name, String code) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
