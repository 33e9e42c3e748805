package com.km.peopletext;

import android.content.Context;

import com.km.textoverphoto.R;

/**
 * The purchase flag that the restore chain writes and BillingHelper copies into its own
 * "inapppurchase" flag. It lives in the app_name preferences file.
 */
public class PurchasePrefs {
    public static boolean isPurchased(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getBoolean("is_purchased", false);
    }

    public static void setPurchased(Context context, boolean purchased) {
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("is_purchased", purchased).commit();
    }
}
