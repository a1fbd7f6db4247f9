package com.telrotia.hssdk.event;

/**
 * A message for the login dialog: a tag naming the screen to show and an object it needs.
 */
public class MainEvent {
    private final String tag;
    private final Object object;

    public MainEvent(String tag, Object object) {
        this.tag = tag;
        this.object = object;
    }

    public String getTag() {
        return tag;
    }

    public Object getObject() {
        return object;
    }
}
