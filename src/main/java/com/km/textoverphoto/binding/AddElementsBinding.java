/*
 * Holds typed references to three MaterialButtons inside a ConstraintLayout, so callers can wire
 * them up without repeating lookups. The caller passes an already inflated root to bind. bind
 * finds each button by id and builds the holder only when all three exist; otherwise it throws a
 * NullPointerException naming the first absent id.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.km.textoverphoto.R;

public final class AddElementsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAddImage;

  @NonNull
  public final MaterialButton btnAddSticker;

  @NonNull
  public final MaterialButton btnAddText;

  private AddElementsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAddImage, @NonNull MaterialButton btnAddSticker,
      @NonNull MaterialButton btnAddText) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.btnAddSticker = btnAddSticker;
    this.btnAddText = btnAddText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The lookups run image, sticker, text. If both btn_add_sticker and btn_add_text are absent, the
   * message names only btn_add_sticker, for example "Missing required view with ID:
   * package:id/btn_add_sticker".
   */
  @NonNull
  public static AddElementsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_add_image;
      MaterialButton btnAddImage = rootView.findViewById(id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btn_add_sticker;
      MaterialButton btnAddSticker = rootView.findViewById(id);
      if (btnAddSticker == null) {
        break missingId;
      }

      id = R.id.btn_add_text;
      MaterialButton btnAddText = rootView.findViewById(id);
      if (btnAddText == null) {
        break missingId;
      }

      // The cast runs only after every lookup succeeds, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view error.
      return new AddElementsBinding((ConstraintLayout) rootView, btnAddImage, btnAddSticker,
          btnAddText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
