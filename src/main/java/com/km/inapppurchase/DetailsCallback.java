/*
 * Signals that the chained product-detail queries both finished with OK responses.
 */
package com.km.inapppurchase;

public interface DetailsCallback {
        void onDone();
    }
