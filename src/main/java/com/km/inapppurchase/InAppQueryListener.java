/*
 * Handles the one-time purchase query that PurchaseFlowListener starts when no subscription is
 * active, reusing that listener's client, acknowledgement listener, activity and callback. An
 * owned "textoverphoto.onetime02" marks the user purchased and reports true. Otherwise it reports
 * false, and PurchaseFlowListener has already cleared the purchased state.
 */
package com.km.inapppurchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.km.peopletext.PurchasePrefs;

import java.util.List;

class InAppQueryListener implements PurchasesResponseListener {
	final Activity activity;
    final BillingClient client;
    final AcknowledgePurchaseResponseListener listener;
    final BillingHelper.PurchaseCallback callback;
    final PurchaseFlowListener flowListener;
    InAppQueryListener( final PurchaseFlowListener flowListener) {
        this.client = flowListener.client;
        this.listener = flowListener.listener;
        this.activity = flowListener.activity;
        this.callback = flowListener.callback;
        this.flowListener = flowListener;
    }
	
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {

        BillingHelper.processPurchases(client, purchases, listener);

        // Each purchase overwrites "orderid", so the stored value is that of the last purchase
        // reached. The loop stops at the first owned lifetime product.
        for (Purchase purchase : purchases) {


            String orderId = purchase.getOrderId();


            BillingHelper.saveOrderId(activity,  orderId);


            List<String> skus = purchase.getProducts();
            if(skus.size() > 0 && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String sku = skus.get(0);

                if("textoverphoto.onetime02".equals(sku) )
                {
                    PurchasePrefs.setPurchased(activity, true);
                    if(callback!= null)
                        callback.onResult(true);

                    return;



                }
            }

        }

        if(callback!= null)
            callback.onResult(false);
    }

}
