// Stand-in for the host framework's DcPayParam (the game's payment request).
package com.dcproxy.framework.bean;

/**
 * A payment the game asks for: server, price in yuan, and the order id and notify URL
 * the host's order request fills in.
 */
public class DcPayParam {

    private String serverId;
    private int price;
    private String orderID;
    private String payNotifyUrl;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }
}
