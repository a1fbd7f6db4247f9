package com.telrotia.hssdk.entity;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A map of report values that turns itself into JSON.
 */
public class HSHasMap extends HashMap<String, Object> {

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
