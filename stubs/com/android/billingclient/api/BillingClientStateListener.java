// Stand-in for Google Play Billing (the Play Store is not here): only what MainActivity calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
