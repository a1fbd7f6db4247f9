// Stand-in for the Gism ad SDK's GismEventBuilder (the ad SDK itself can't be had here).
package com.gism.sdk;

/**
 * Builds the ad SDK's events; only the pay event is used.
 */
public class GismEventBuilder {

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    /** Builder of a pay event. */
    public static class PayEventBuilder {
        private boolean paySuccess;
        private float payAmount;

        public PayEventBuilder isPaySuccess(boolean paySuccess) {
            this.paySuccess = paySuccess;
            return this;
        }

        public PayEventBuilder payAmount(float payAmount) {
            this.payAmount = payAmount;
            return this;
        }

        public GismEvent build() {
            return new GismEvent("pay", paySuccess, payAmount);
        }
    }
}
