/*
 * Carries the data for a WeChat share: a brand style, a brand photo URL and an H5 detail page URL.
 */
package com.ss.kuxiao.application.entity;

public class ShareWx {
    /**
     * Stored as given, so it may be null if never set.
     */
    private String brandStyle;

    private String brandPhotoUrl;

    /**
     * Not checked for URL format; any string is kept.
     */
    private String h5DetailUrl;

    public String getBrandStyle() {
        return brandStyle;
    }

    public void setBrandStyle(String brandStyle) {
        this.brandStyle = brandStyle;
    }

    public String getBrandPhotoUrl() {
        return brandPhotoUrl;
    }

    public void setBrandPhotoUrl(String brandPhotoUrl) {
        this.brandPhotoUrl = brandPhotoUrl;
    }

    public String getH5DetailUrl() {
        return h5DetailUrl;
    }

    public void setH5DetailUrl(String h5DetailUrl) {
        this.h5DetailUrl = h5DetailUrl;
    }
}
