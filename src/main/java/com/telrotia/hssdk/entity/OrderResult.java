/*
 * Read-only holder of an order check result: a status, a returned amount and the paid orders. No
 * code in the class sets its fields, so values absent from the source stay at 0 or null.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

/**
 * Result of the order callback check, with the paid orders in money_list.
 */
public class OrderResult {
    private int callback_status;
    private String return_money;
    /**
     * Null unless filled, so callers check it before iterating.
     */
    private List<MoneyListBean> money_list;

    public int getCallback_status() {
        return callback_status;
    }

    public String getReturn_money() {
        return return_money;
    }

    public List<MoneyListBean> getMoney_list() {
        return money_list;
    }

    /**
     * One paid order.
     */
    public static class MoneyListBean {
        private String oid;
        private String money;
        private String s;

        public String getOid() {
            return oid;
        }

        public String getMoney() {
            return money;
        }

        public String getS() {
            return s;
        }
    }
}
