package com.telrotia.hssdk.entity;

/**
 * Paid state and amount of one order.
 */
public class OrderInfo {
    private String pay_status;
    private String money;

    public String getPay_status() {
        return pay_status;
    }

    public String getMoney() {
        return money;
    }
}
