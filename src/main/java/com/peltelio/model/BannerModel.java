/*
 * Holds a banner's bannerurl and its position, both as strings and null until set. Unlike most
 * models here, it does not extend BaseSerializable.
 */
package com.peltelio.model;

public class BannerModel {

    private String bannerurl, position;

    public String getBannerurl() {
        return bannerurl;
    }

    public String getPosition() {
        return position;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
