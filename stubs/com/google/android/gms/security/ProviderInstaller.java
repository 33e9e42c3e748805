/*
 * Stand-in for Play services' security-provider installer (not rebuilt here): the platform's own
 * TLS provider is used as it is.
 */
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
    }
}
