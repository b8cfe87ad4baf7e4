/*
 * One spinner row of ItemDataAdapter: a caption and the URL of its icon.
 */
package com.peltelio.model;

public class ItemData {
    private String text;
    private String imageurl;

    public ItemData(String text, String imageurl) {
        this.text = text;
        this.imageurl = imageurl;
    }

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}
