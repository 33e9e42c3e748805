/*
 * Gives typed access to a ConstraintLayout text toolbar of six MaterialButtons and a
 * MaterialButtonToggleGroup. bind looks up seven ids in alphabetical order and succeeds only when
 * all of them resolve. Otherwise it throws a NullPointerException naming the first missing id's
 * resource. Only btnApplyTextStyle and the toggle group are kept as fields, and getRoot returns
 * the ConstraintLayout passed to bind.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.km.textoverphoto.R;

public final class TextToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnApplyTextStyle;

  /**
   * Found by the id toggle_group_default_toolbar, the same id MainToolbarBinding looks up in its
   * own root.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroupDefaultToolbar;

  /**
   * Accepts all seven views found by bind but stores only btnApplyTextStyle and
   * toggleGroupDefaultToolbar. The other five buttons are not reachable through the binding.
   */
  private TextToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnApplyTextStyle, @NonNull MaterialButton btnChangeText,
      @NonNull MaterialButton btnFont, @NonNull MaterialButton btnShader,
      @NonNull MaterialButton btnShadow, @NonNull MaterialButton btnTextStyle,
      @NonNull MaterialButtonToggleGroup toggleGroupDefaultToolbar) {
    this.rootView = rootView;
    this.btnApplyTextStyle = btnApplyTextStyle;
    this.toggleGroupDefaultToolbar = toggleGroupDefaultToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Order is btn_apply_text_style, btn_change_text, btn_font, btn_shader, btn_shadow,
   * btn_text_style, toggle_group_default_toolbar. If btn_font and btn_shadow are both missing, the
   * message names btn_font.
   */
  @NonNull
  public static TextToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_apply_text_style;
      MaterialButton btnApplyTextStyle = rootView.findViewById(id);
      if (btnApplyTextStyle == null) {
        break missingId;
      }

      // This id and the four after it must still be present, because each failed lookup ends bind
      // with the exception even though no field keeps the view.
      id = R.id.btn_change_text;
      MaterialButton btnChangeText = rootView.findViewById(id);
      if (btnChangeText == null) {
        break missingId;
      }

      id = R.id.btn_font;
      MaterialButton btnFont = rootView.findViewById(id);
      if (btnFont == null) {
        break missingId;
      }

      id = R.id.btn_shader;
      MaterialButton btnShader = rootView.findViewById(id);
      if (btnShader == null) {
        break missingId;
      }

      id = R.id.btn_shadow;
      MaterialButton btnShadow = rootView.findViewById(id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.btn_text_style;
      MaterialButton btnTextStyle = rootView.findViewById(id);
      if (btnTextStyle == null) {
        break missingId;
      }

      id = R.id.toggle_group_default_toolbar;
      MaterialButtonToggleGroup toggleGroupDefaultToolbar = rootView.findViewById(id);
      if (toggleGroupDefaultToolbar == null) {
        break missingId;
      }

      // The root cast runs only after every lookup passes, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new TextToolbarBinding((ConstraintLayout) rootView, btnApplyTextStyle, btnChangeText,
          btnFont, btnShader, btnShadow, btnTextStyle, toggleGroupDefaultToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
