package com.telrotia.hssdk.entity;

/**
 * Which order check the server wants: tag "1" or "2".
 */
public class OrderFunction {
    private String tag;

    public String getTag() {
        return tag;
    }
}
