// Stand-in for the Gism ad SDK's event type (the ad SDK itself can't be had here).
package com.gism.sdk;

/**
 * One event for the ad SDK, built by GismEventBuilder.
 */
public class GismEvent {

    private final String name;
    private final boolean paySuccess;
    private final float payAmount;

    GismEvent(String name, boolean paySuccess, float payAmount) {
        this.name = name;
        this.paySuccess = paySuccess;
        this.payAmount = payAmount;
    }

    @Override
    public String toString() {
        return name + " success=" + paySuccess + " amount=" + payAmount;
    }
}
