/*
 * A KeyboardView that can be shown through an entrance animation: the animation is attached to the
 * view, and the view is made visible only when that animation ends.
 */
package com.km.textoverphoto.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

public class CustomKeyboardView extends KeyboardView {
  public CustomKeyboardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showWithAnimation(Animation animation) {
    // Setting this listener replaces any listener already on the animation, so the caller's own
    // listener is lost.
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation anim) {
      }

      @Override public void onAnimationRepeat(Animation anim) {
      }

      // Until this runs, the view keeps whatever visibility it had before.
      @Override public void onAnimationEnd(Animation anim) {
        setVisibility(View.VISIBLE);
      }
    });
    setAnimation(animation);
  }
}
