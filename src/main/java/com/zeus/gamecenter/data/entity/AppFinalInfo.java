/*
 * Holds one recommended app as a serializable bean that the host passes in an intent extra. Every
 * field is a nullable String, Float or Integer with a plain getter and setter, and no setter
 * checks its input.
 */
package com.zeus.gamecenter.data.entity;

import java.io.Serializable;

/**
 * A recommended app as the host hands it to the game center: what the list and the banners show,
 * and where a tap sends the user.
 */
public class AppFinalInfo implements Serializable {
    /**
     * A fixed ID lets a copy serialized before a compatible change to this class still
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String appKey;
    private String appName;
    private String appDesc;
    private String packageName;
    private String iconPath;
    private String landscapePath;
    /**
     * AppUtils.startDownload hands this value to the downloader as the download address.
     */
    private String addr;
    /**
     * JumpUtils parses this value as the URI that the market app is asked to view.
     */
    private String activeAddr;
    /**
     * These fields are boxed, so null can mean "not given". GameCenterStart leaves them null when
     * the JSON lacks the key.
     */
    private Float ratings;
    private Integer downloads;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The pager's image holder loads this path with Glide into each page.
     */
    public String getLandscapePath() {
        return landscapePath;
    }

    public void setLandscapePath(String landscapePath) {
        this.landscapePath = landscapePath;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getActiveAddr() {
        return activeAddr;
    }

    public void setActiveAddr(String activeAddr) {
        this.activeAddr = activeAddr;
    }

    public Float getRatings() {
        return ratings;
    }

    public void setRatings(Float ratings) {
        this.ratings = ratings;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }
}
