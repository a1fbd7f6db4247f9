package com.telrotia.hssdk.entity;

/**
 * The welfare switch: status 1 shows the cash tab with its picture and download.
 */
public class WealfareSwitch {
    private int status;
    private String img_url;
    private String down_url;
    private String package_name;

    public int getStatus() {
        return status;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getPackage_name() {
        return package_name;
    }
}
