package com.km.textoverphoto;

import android.app.Activity;

import java.util.function.BooleanSupplier;

/** Screens' helpers for the tests of other packages. */
public final class ScreensAccess {
    public static void await(BooleanSupplier condition) throws InterruptedException {
        Screens.await(condition);
    }

    public static void clickEntry(Activity home, int labelId) {
        Screens.clickEntry(home, labelId);
    }
}
