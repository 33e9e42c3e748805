package com.km.textoverphoto.features.tab;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the platform's TabSpec run in place of Robolectric's shadow (see PlatformTabHost). */
@Implements(TabHost.TabSpec.class)
public class PlatformTabSpec {
}
