/*
 * One entry of the report screen's list (AppDataLists.moreList): its title, its icon and the screen
 * it opens. The logout entries open no screen.
 */
package com.peltelio.model;

import android.app.Activity;

public class MoreModel {
    private final String title;
    private final int icon;
    private final Class<? extends Activity> screen;

    public MoreModel(String title, int icon, Class<? extends Activity> screen) {
        this.title = title;
        this.icon = icon;
        this.screen = screen;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Class<? extends Activity> getScreen() {
        return screen;
    }
}
