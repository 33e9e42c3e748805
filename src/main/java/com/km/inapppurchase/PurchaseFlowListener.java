/*
 * Handles the owned-subscriptions query from BillingHelper.queryActiveSubscriptions by
 * acknowledging and recording the purchases. If any of the three subscription SKUs is in PURCHASED
 * state, it marks the user purchased and reports true. Otherwise it clears the purchased state and
 * queries one-time purchases, handing itself to InAppQueryListener, which reports the final
 * result. The callback thus fires once, from whichever listener decides.
 */
package com.km.inapppurchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.km.peopletext.PurchasePrefs;

import java.util.List;

class PurchaseFlowListener implements PurchasesResponseListener {
    final Activity activity;
    final BillingClient client;
    final AcknowledgePurchaseResponseListener listener;
    final BillingHelper.PurchaseCallback callback;
    PurchaseFlowListener(BillingClient client, AcknowledgePurchaseResponseListener listener, Activity activity, BillingHelper.PurchaseCallback callback) {
        this.client = client;
        this.listener = listener;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

        BillingHelper.processPurchases(client, purchases, listener);

        boolean subscrbed = false;

        for (Purchase purchase : purchases) {


            String orderId = purchase.getOrderId();


            BillingHelper.saveOrderId(activity,  orderId);


            List<String> skus = purchase.getProducts();
            if(skus.size() > 0 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String sku = skus.get(0);

                // Compared ignoring case. The free-trial SKU is included because it is queried as
                // a subscription product.
                if("textoverphoto.subscription.weekly01".equalsIgnoreCase(sku) ||
                        "textoverphoto.subscription.monthly01".equalsIgnoreCase(sku) ||
                        "textoverphoto.subsription.onetime01".equalsIgnoreCase(sku))
                {
                    subscrbed = true;

                    // Stops at the first active subscription, so purchases later in the list do
                    // not get their order ID saved.
                    break;

                }
            }

        }

        // Cleared before the in-app check, so InAppQueryListener only has to set the state when it
        // finds the lifetime product.
        if(subscrbed)
        {
            PurchasePrefs.setPurchased(activity, true);
            if(callback!= null)
                callback.onResult(true);
            return;


        }
        else
            PurchasePrefs.setPurchased(activity, false);

        // no active subscription: check the one-time purchases next
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new InAppQueryListener(this));

    }

}
