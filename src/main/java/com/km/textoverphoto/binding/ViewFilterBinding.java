/*
 * Wraps an existing filter panel whose root must be a ConstraintLayout, checks that it holds an
 * apply button and a HomeFeatureLayout under scrlView, and exposes the latter. It offers only
 * bind; EditCollageScreenBinding calls it on its view_filter section.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.km.alphabetpip.filter.HomeFeatureLayout;
import com.km.textoverphoto.R;

public final class ViewFilterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HomeFeatureLayout scrlView;

  private ViewFilterBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnApply,
      @NonNull HomeFeatureLayout scrlView) {
    this.rootView = rootView;
    this.scrlView = scrlView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The apply button is checked first, so if both views are missing the message names
      // btn_apply.
      id = R.id.btn_apply;
      AppCompatButton btnApply = (AppCompatButton) rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.scrlView;
      HomeFeatureLayout scrlView = (HomeFeatureLayout) rootView.findViewById(id);
      if (scrlView == null) {
        break missingId;
      }

      // The root cast runs only after both children are found.
      return new ViewFilterBinding((ConstraintLayout) rootView, btnApply, scrlView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
