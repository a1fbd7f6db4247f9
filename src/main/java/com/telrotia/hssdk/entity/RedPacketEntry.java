/*
 * Holds the red-packet activity's state together with three lists that share one element type,
 * ListBean. There are getters only, so a key missing from the JSON leaves its field at Java's
 * default: 0 for the numbers and null for strings and lists. Amounts are mostly strings, except
 * ListBean.money.
 */
package com.telrotia.hssdk.entity;

import java.util.List;

/**
 * The red-packet activity as the server sends it (Gson; field names are the JSON keys).
 */
public class RedPacketEntry {
    private String activityStatus;
    /**
     * An int rather than a string like activityStatus, so 0 also stands for "key absent".
     */
    private int joinStatus;
    private String rule;
    private String iconUrl;
    /**
     * total and goods_total are kept as text and must be parsed before any arithmetic.
     */
    private String total;
    private String goods_total;
    private long countDown;
    /**
     * These three lists are null when the reply omits them; an empty JSON array gives an empty
     * list instead.
     */
    private List<ListBean> awardList;
    private List<ListBean> payAwardList;
    private List<ListBean> txList;

    public String getActivityStatus() {
        return activityStatus;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public String getRule() {
        return rule;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTotal() {
        return total;
    }

    public String getGoods_total() {
        return goods_total;
    }

    /** Seconds left in the activity. */
    public long getCountDown() {
        return countDown;
    }

    public List<ListBean> getAwardList() {
        return awardList;
    }

    public List<ListBean> getPayAwardList() {
        return payAwardList;
    }

    public List<ListBean> getTxList() {
        return txList;
    }

    /**
     * One reward (level or pay list) or one withdrawal option.
     */
    public static class ListBean {
        private String num;
        private String cdk_type;
        private String cdk;
        private String award_type;
        private String award_name;
        private String name;
        private String remark;
        private String receive_time;
        private String dz_type;
        private String money_name;
        /**
         * The flags is_get and is_exchange_tx are strings, so they are compared as text, not as
         * booleans.
         */
        private String is_get;
        private String is_get_remark;
        private String tx_award_type;
        private String is_exchange_tx;
        /**
         * The only float amount; a value such as 0.1 is not exact in float, so round it when
         * showing it.
         */
        private float money;
        /**
         * status and shutdown_show_status default to 0 when the key is missing.
         */
        private int status;
        private int shutdown_show_status;
        private long shutdown;

        public String getNum() {
            return num;
        }

        public String getCdk_type() {
            return cdk_type;
        }

        public String getCdk() {
            return cdk;
        }

        public String getAward_type() {
            return award_type;
        }

        public String getAward_name() {
            return award_name;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public String getDz_type() {
            return dz_type;
        }

        public String getMoney_name() {
            return money_name;
        }

        public String getIs_get() {
            return is_get;
        }

        public String getIs_get_remark() {
            return is_get_remark;
        }

        public String getTx_award_type() {
            return tx_award_type;
        }

        public String getIs_exchange_tx() {
            return is_exchange_tx;
        }

        public float getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public int getShutdown_show_status() {
            return shutdown_show_status;
        }

        /** End of the reward as epoch seconds. */
        public long getShutdown() {
            return shutdown;
        }
    }
}
