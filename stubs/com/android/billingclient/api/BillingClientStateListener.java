/*
 * Stand-in for Play Billing's BillingClientStateListener callback (not rebuilt here).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
