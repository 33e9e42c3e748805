/*
 * Wraps the Play Billing client for the paywall. queryInAppDetails fetches the one-time product
 * and then chains querySubscriptionDetails for the subscriptions. Each ProductDetails is cached in
 * skuDetailsMap, and each formatted price is saved in the "launch_prefs" preferences, where
 * getStoredPrice reads it back. launchPurchaseFlow needs that cache filled first, and it records
 * the chosen SKU in productId; processPurchases later matches purchases against it to gather order
 * IDs into orderId, which ServerReportTask posts. Unlock state lives in "launch_prefs" as the
 * "inapppurchase" flag and a "rewardvideo" expiry time, both read by isUnlocked.
 */
package com.km.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.km.peopletext.PurchasePrefs;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BillingHelper {


    /**
     * Comma-joined order IDs of purchases matching productId. processPurchases writes it and
     * ServerReportTask sends and saves it; it becomes null when the last processPurchases call
     * matched no purchase.
     */
    private static String orderId;


    /**
     * SKU from the last accepted launchPurchaseFlow call, which processPurchases matches against
     * and ServerReportTask reports. It stays null until a flow is requested, and while it is null
     * no purchase matches.
     */
    public static String productId;

    /**
     * Added to the server report only when non-null.
     */
    public static String developerPayload;



    static {
        new ArrayList<String>(Arrays.asList("IN"));
        new ArrayList<String>(Arrays.asList("MXXX"));
    }

    /**
     * Product details keyed by product ID. Null until queryInAppDetails first runs; each call
     * replaces it with a fresh map that both detail queries fill. launchPurchaseFlow can only
     * start SKUs present here.
     */
    private static HashMap<String, ProductDetails> skuDetailsMap;

    /**
     * Acts only on purchases in PURCHASED state that are not yet acknowledged; pending or already
     * acknowledged purchases are left alone. The outcome reaches listener asynchronously.
     */
    private static void acknowledgePurchase(final BillingClient billingClient, Purchase purchase, final AcknowledgePurchaseResponseListener listener) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder ackNack = AcknowledgePurchaseParams.newBuilder();
                ackNack.setPurchaseToken(purchase.getPurchaseToken());
                billingClient.acknowledgePurchase(ackNack.build(), listener);
            }
        }
    }
    /**
     * Returns the price text saved by saveSkuPrice for sku. If none was saved yet, it falls back
     * to a bundled resource string for the lifetime and free-trial SKUs, and returns null for any
     * other SKU.
     */
    public static   String  getStoredPrice(Context context,String sku)
    {

        // Mode 0 is Context.MODE_PRIVATE; price keys share this file with the unlock flags and the
        // order ID.
        SharedPreferences shp=context.getSharedPreferences("launch_prefs",0);

        if(shp == null)

            return null;

        String price = shp.getString(sku,null);

        if(price != null)
        {

            return price;

        }

        if(sku.equals("textoverphoto.onetime02"))
        {

            price  = context.getString(R.string.txt_iap_one_time_rate);

        }
        else if(sku.equals("textoverphoto.subsription.onetime01"))
        {

            price  = context.getString(R.string.txt_free_trial_rate);


        }



        return price;

    }



    /**
     * Fetches the three subscription products. Details are cached, prices saved and
     * callback.onDone called only on an OK response, so on any other code the callback never
     * fires. Only queryInAppDetails calls this, after its own OK response, so skuDetailsMap
     * already exists.
     */
    private static void querySubscriptionDetails(final BillingClient billingClient, final Context context, final DetailsCallback callback) {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("textoverphoto.subsription.onetime01");
        skuList.add("textoverphoto.subscription.monthly01");
        skuList.add("textoverphoto.subscription.weekly01");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : skuList) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(productId);
            productBuilder.setProductType("subs");
            productList.add(productBuilder.build());
        }


        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder().setProductList(productList);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                             List<ProductDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        for (ProductDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getProductId();
                            int offers = skuDetails.getSubscriptionOfferDetails().size();
                            // Products without subscription offers are neither cached nor priced,
                            // so launchPurchaseFlow will not start them and getStoredPrice keeps
                            // any earlier saved price or its fallback.
                            if(offers > 0  ) {
                                skuDetailsMap.put(skuDetails.getProductId(), skuDetails);

                                // the last offer's first pricing phase holds the displayed price
                                saveSkuPrice(context,sku,skuDetails.getSubscriptionOfferDetails().get(offers-1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

                            }

                        }
                        callback.onDone();

                        break;

                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        break;
                    default:
                        Log.wtf("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

            }
        });
    }
    //request all SKU details
    public static void queryInAppDetails(final BillingClient billingClient, final Context context, final DetailsCallback callback) {
        // Starts the detail chain. The one-time product is queried first, and only its OK response
        // goes on to querySubscriptionDetails, whose OK response finally calls callback.onDone. A
        // failure at either step ends the chain with a log line and no callback.
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("textoverphoto.onetime02");
        skuList.add("textoverphoto.onetime02");
        // A new map on each call drops details from earlier calls. It is created before the async
        // query so the callbacks always find it.
        skuDetailsMap = new HashMap<String, ProductDetails>();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : skuList) {
            QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
            productBuilder.setProductId(productId);
            productBuilder.setProductType("inapp");
            productList.add(productBuilder.build());
        }


        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder().setProductList(productList);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.OK:
                        for (ProductDetails skuDetails : list) {
                            skuDetailsMap.put(skuDetails.getProductId(), skuDetails);

                            // In-app products carry a one-time offer, and its formatted price is
                            // saved under the product ID for getStoredPrice.
                            saveSkuPrice(context,skuDetails.getProductId(),skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

                        }
                        querySubscriptionDetails(billingClient,context,callback);

                        break;

                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        Log.i("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    case BillingClient.BillingResponseCode.ERROR:
                        Log.e("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                        break;
                    default:
                        Log.wtf("KM", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }

            }
        });
    }


    /**
     * True when the "inapppurchase" flag is set, or while the "rewardvideo" expiry time in epoch
     * millis is still ahead. With an expiry of 10000 and a current time of 4000, period is 6000
     * and the app counts as unlocked. The default expiry of 0 gives a negative period for any time
     * after the epoch.
     */
    public static boolean isUnlocked(Context context)
    {



        SharedPreferences shp = context.getSharedPreferences("launch_prefs",
                0);

        if(shp.getBoolean("inapppurchase",false))
            return true;

        long rewardPeriod = shp.getLong("rewardvideo",0);

        long period = rewardPeriod - System.currentTimeMillis() ;


        return period > 0L;





    }
	/**
	 * Reads only the "inapppurchase" flag and ignores any reward period, so handleUsageLimit still
	 * shows the paywall to a user unlocked by a reward.
	 */
	public static boolean isPurchased(Context context)
    {

       SharedPreferences shp = context.getSharedPreferences("launch_prefs",
                0);


        return shp.getBoolean("inapppurchase",false);

    }

    /**
     * Returns without calling callback if the client is not connected yet. Otherwise it queries
     * owned subscriptions, and PurchaseFlowListener handles the answer. When no subscription is
     * active, that listener goes on to the one-time products, so callback gets one final result
     * per chain.
     */
    public static void queryActiveSubscriptions(final BillingClient billingClient, Activity activity, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener, final PurchaseCallback callback) {
        if (!billingClient.isReady()) {
            return;
        }
        QueryPurchasesParams.Builder p = QueryPurchasesParams.newBuilder();
        p.setProductType(BillingClient.SkuType.SUBS);

        billingClient.queryPurchasesAsync(p.build(),
                new PurchaseFlowListener(billingClient, acknowledgePurchaseResponseListener,activity, callback));
    }

    private static boolean shouldSkipProcessing(List<Purchase> purchases) {

        
 
        return false;
    }

    public interface PurchaseCallback
    {
        void onResult(boolean purchased);
    }
	
	/**
	 * Posts jsonObject as a JSON body to the report endpoint, resolved through
	 * ServerSettings.resolve, and parses the response body as JSON. It blocks on network I/O,
	 * which is why ServerReportTask.doInBackground calls it. Any failure, including a non-JSON
	 * reply, gives null.
	 */
	private static JSONObject postToServer(Context context, JSONObject jsonObject)
    {
          try {
           HttpClient client = new DefaultHttpClient();
            StringEntity stringEntity = new StringEntity(jsonObject.toString());

            HttpPost httpPost = new HttpPost(ServerSettings.resolve(context, "https://work.vendor.example/adserver/api/2/inapppurcase"));

            httpPost.setEntity(stringEntity);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            

           

            HttpResponse resp = client.execute(httpPost);
// Response handler
            JSONObject resobj = new JSONObject(EntityUtils.toString(resp.getEntity()));
            return resobj;
        }




       catch (Throwable e)
       {


       }

            return null;
    }



 
  


    /**
     * Acknowledges each eligible purchase and collects the order IDs of purchases whose first
     * product equals productId into BillingHelper.orderId, joined by commas: matches with order
     * IDs A and B give "A,B". A null list leaves everything untouched, and a list with no match
     * sets the field to null.
     */
    public static void processPurchases(BillingClient billingClient, List<Purchase> purchases,AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {

       // Local accumulator that shadows the static field; the field is written once, after the
       // loop.
       String orderId = null;

        if(purchases != null)
        {

            String message = "processPurchases: " + purchases.size() + " purchase(s)";

        }

        if (shouldSkipProcessing(purchases)) {
            return;
        }

        if (purchases != null) {


            // Matching uses equals on each purchase's first product, so a null productId matches
            // nothing.
            String target = productId;

            for (Purchase purchase : purchases) {


                // Runs before the match test, so purchases of other products are acknowledged too.
                acknowledgePurchase(billingClient, purchase, acknowledgePurchaseResponseListener);

                if(purchase.getProducts().size() > 0)
                {

                    if(purchase.getProducts().get(0).equals(target)) {

                        if (TextUtils.isEmpty(orderId)) {

                            orderId = purchase.getOrderId();
                        } else {

                            orderId = orderId + ',' + purchase.getOrderId();


                        }

                    }

                }


            }

            Log.e("KM","productId:" + target + ",orderId:" + orderId);


            BillingHelper.orderId = orderId;

            logAcknowledgementStatus(purchases);

        }

    }

    private static void logAcknowledgementStatus(List<Purchase> purchases) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        String message = "logAcknowledgementStatus: acknowledged=" + ack_yes + " unacknowledged=" + ack_no;
    }

    /**
     * Stores orderId under "orderid". commit writes synchronously, and each call replaces the
     * previous value.
     */
    public static void saveOrderId(Context context,String orderId)
    {

        try {
            SharedPreferences shp = context.getSharedPreferences("launch_prefs", 0);
            SharedPreferences.Editor editor = shp.edit();
            editor.putString("orderid", orderId);
            editor.commit();
        }

        catch (Throwable e)

        {

        }






    }
	
	/**
	 * Uses the product ID itself as the key, which is what getStoredPrice reads back.
	 */
	public static void saveSkuPrice(Context context,String sku,String price)
	{

	try
	{
		SharedPreferences shp=context.getSharedPreferences("launch_prefs",0);
		SharedPreferences.Editor editor=shp.edit();
		editor.putString(sku,price);
		editor.commit();
	}

	catch (Throwable e)
	
	{
		
	}
	
	}


    /**
     * Mirrors PurchasePrefs.isPurchased into the "inapppurchase" flag, so isPurchased and
     * isUnlocked follow it. When purchased, it also shows the already-purchased toast and returns
     * true.
     */
    public static boolean checkAlreadyPurchased(final BillingClient billingClient, final Activity activity, final AcknowledgePurchaseResponseListener listener)
    {

        if (PurchasePrefs.isPurchased(activity)) {


            BillingHelper.setPurchased(activity, true);

            Toast toast= Toast.makeText(activity, activity.getString(R.string.already_purcahsed),
                    Toast.LENGTH_LONG );

            toast.show();

            return true;
        }

        BillingHelper.setPurchased(activity, false);
        return false;

    }

    /**
     * Past the free picks: an unpaid user gets the paywall, which answers request 104 with the
     * chosen product in "purcaseType".
     */
    public static void handleUsageLimit(Activity activity) {
        if (!isPurchased(activity)) {
            activity.startActivityForResult(new Intent(activity, InAppPurchaseOptionScreen.class), 104);
        }
    }

    /**
     * Writes the "inapppurchase" flag that isPurchased and isUnlocked read.
     */
    public static void setPurchased(Context context,boolean purchased)
    {


        try
        {
            SharedPreferences shp=context.getSharedPreferences("launch_prefs",0);
            SharedPreferences.Editor editor=shp.edit();
            editor.putBoolean("inapppurchase",purchased);
            editor.commit();

        }
		catch (Throwable e)
		{

		}





    }


    /**
     * Starts the Play purchase screen for one of the four known SKUs, but only once
     * queryInAppDetails has cached that SKU's details; otherwise it returns with no feedback. The
     * two recurring subscriptions are compared ignoring case, the other two exactly. If
     * PurchasePrefs already reports a purchase, no flow starts; the flag is set and a toast is
     * shown instead.
     */
    public static void launchPurchaseFlow(BillingClient billingClient, Activity activity, String sku, AcknowledgePurchaseResponseListener listener) {
        if (!PurchasePrefs.isPurchased(activity)) {
            if ("textoverphoto.subscription.monthly01".equalsIgnoreCase(sku) ||
                    "textoverphoto.subscription.weekly01".equalsIgnoreCase(sku)||
                    "textoverphoto.subsription.onetime01".equals(sku) ||
                    "textoverphoto.onetime02".equals(sku)
                    ) {


                // Recorded before the details check, so processPurchases matches against this SKU
                // even when no flow is launched.
                productId = sku;

                if(skuDetailsMap!=null && skuDetailsMap.size() > 0 && skuDetailsMap.get(sku) != null) {
                    BillingFlowParams.ProductDetailsParams.Builder flowParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                    flowParams.setProductDetails(skuDetailsMap.get(sku));

                    // Subscriptions need an offer token, and the first offer's token is used.
                    // One-time products have no subscription offers and launch without a token.
                    if(skuDetailsMap.get(sku).getSubscriptionOfferDetails()!=null && skuDetailsMap.get(sku).getSubscriptionOfferDetails().size() > 0 && skuDetailsMap.get(sku).getSubscriptionOfferDetails().get(0).getOfferToken()!=null  )
                    flowParams.setOfferToken(skuDetailsMap.get(sku).getSubscriptionOfferDetails().get(0).getOfferToken());
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

                    billingClient.launchBillingFlow(activity, builder.setProductDetailsParamsList(ImmutableList.of(flowParams.build())).build());

                }

            }
        }

        else
        {
            BillingHelper.setPurchased(activity, true);

            Toast toast= Toast.makeText(activity, activity.getString(R.string.already_purcahsed),
                    Toast.LENGTH_LONG );

            toast.show();
        }
    }
	
	/**
	 * Background task that sends one purchase report. The constructor captures the response codes
	 * and outcome. doInBackground reads productId, orderId and developerPayload from
	 * BillingHelper's static fields at run time, so the report reflects the latest
	 * launchPurchaseFlow and processPurchases calls.
	 */
	public static class ServerReportTask extends AsyncTask<Void,Void,JSONObject>
    {
		
		private final int purchaseResponseCode;
        private final int billingResponseCode;

      
        private final boolean success;
		private final Context context;

        public ServerReportTask(Context context, int purchaseResponseCode, int billingResponseCode,
								 boolean success) {
            this.purchaseResponseCode = purchaseResponseCode;
            this.billingResponseCode = billingResponseCode;
            this.success = success;
			this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            try{
                JSONObject jsonObject = new JSONObject();
				
			if(BillingHelper.productId != null)
                jsonObject.put("productId",BillingHelper.productId);
				
				
                if(BillingHelper.orderId != null)
                {

                    jsonObject.put("orderId",BillingHelper.orderId);
                    // Reporting also persists the order ID under "orderid" as a side effect.
                    BillingHelper.saveOrderId(context,BillingHelper.orderId);

                }


                if(BillingHelper.developerPayload != null)
                jsonObject.put("developerPayload",BillingHelper.developerPayload);



                // The success flag decides between "SUCCESS" and "FAIL".
                jsonObject.put("RESULT",success?"SUCCESS":"FAIL");

				jsonObject.put("purchaseResponseCode",purchaseResponseCode);
                jsonObject.put("billingResponseCode",billingResponseCode);

                jsonObject.put("launchNumber",MainActivity.launchCount);
				
				
				

                // postToServer runs on the task's background thread. Any exception while building
                // the JSON makes the task return null.
                return BillingHelper.postToServer(context, jsonObject);

            }



            catch (Throwable e)
            {


            }


           return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            String message = "Server response: " + jsonObject;

        }
    }


}
