package com.telrotia.hssdk;

/**
 * Event names sent to the server's app log.
 */
public class EventConstants {

    /** A login page was shown. */
    public static final String EVENT_LOGIN_PAGE = "login_page";

    /** An action on a login page. */
    public static final String EVENT_LOGIN_ACTION = "login_action";
}
