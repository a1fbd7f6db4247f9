package com.telrotia.hssdk.entity;

/**
 * A locally kept pay order: order number, pay type and how often it was checked.
 */
public class TTEntry {
    private int num;
    private String orderNum;
    private String payType;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
