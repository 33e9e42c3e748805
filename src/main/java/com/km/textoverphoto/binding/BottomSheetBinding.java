/*
 * Inflates the bottom-sheet layout, whose root must be a MaterialCardView, and exposes its close
 * icon. inflate always ends in bind, which checks that both the close icon and a text view are
 * present before building the binding.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.km.textoverphoto.R;

public final class BottomSheetBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView ivHelpClose;

  private BottomSheetBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView ivHelpClose, @NonNull TextView txt) {
    this.rootView = rootView;
    this.ivHelpClose = ivHelpClose;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent, if any, only supplies layout params, and attaching happens
    // just below when asked for.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.iv_help_close;
      AppCompatImageView ivHelpClose = (AppCompatImageView) rootView.findViewById(id);
      if (ivHelpClose == null) {
        break missingId;
      }

      // This text view is required: if the layout lacks it, bind throws naming textView32.
      id = R.id.textView32;
      TextView txt = (TextView) rootView.findViewById(id);
      if (txt == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type could
      // raise ClassCastException.
      return new BottomSheetBinding((MaterialCardView) rootView, ivHelpClose, txt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
