package com.telrotia.hssdk.entity;

/**
 * Settings received from the server at run time.
 */
public class OtherConstants {

    /** Package of the app the welfare cash tab offers. */
    public static String INSTALL_PACKAGE_NAME = "";

    /** Real-name mode from the login-list settings. */
    public static int WAN_REAL_MODE = 0;
}
