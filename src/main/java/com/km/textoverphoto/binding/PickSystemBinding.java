/*
 * Checks that a view, which must be a ConstraintLayout, contains a camera button and a gallery
 * button, and returns a binding for it. There is only bind; SplitEffectScreenBinding calls it on
 * its ll_pick_system section. The binding exposes no views.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.km.textoverphoto.R;

public final class PickSystemBinding {
  private PickSystemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCamera, @NonNull MaterialButton btnGallery) {
  }

  @NonNull
  public static PickSystemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Camera is checked before gallery, so if both are missing the message names btn_camera.
      id = R.id.btn_camera;
      MaterialButton btnCamera = (MaterialButton) rootView.findViewById(id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_gallery;
      MaterialButton btnGallery = (MaterialButton) rootView.findViewById(id);
      if (btnGallery == null) {
        break missingId;
      }

      // The root cast runs only after both buttons are found.
      return new PickSystemBinding((ConstraintLayout) rootView, btnCamera, btnGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
