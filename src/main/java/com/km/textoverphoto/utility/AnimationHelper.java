/*
 * Loads an animation resource and starts it on the view. It attaches the listener only when one is
 * given; a null listener leaves the animation unobserved.
 */
package com.km.textoverphoto.utility;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
    public static void runAnimation(Context context, View view, int animationId, Animation.AnimationListener listener) {
        Animation animZoomIn = AnimationUtils.loadAnimation(context, animationId);
        if (listener != null) {
            animZoomIn.setAnimationListener(listener);
        }
        view.startAnimation(animZoomIn);
    }
}
