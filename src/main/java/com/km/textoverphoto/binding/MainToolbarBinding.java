/*
 * Gives typed access to a ConstraintLayout toolbar made of MaterialButtons and a
 * MaterialButtonToggleGroup. bind looks up seven ids in alphabetical order and builds the binding
 * only when every one resolves. If any id is absent, it throws a NullPointerException whose
 * message carries the resource name of the first missing id. Four buttons and the toggle group are
 * exposed as final fields, and getRoot returns the ConstraintLayout the caller passed in.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.km.textoverphoto.R;

public final class MainToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAllText;

  @NonNull
  public final MaterialButton btnFilter;

  @NonNull
  public final MaterialButton btnHelp;

  @NonNull
  public final MaterialButton btnPreview;

  /**
   * Found by the id toggle_group_default_toolbar. TextToolbarBinding looks up the same id in its
   * own layout.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroupDefaultToolbar;

  /**
   * Receives all seven views found by bind but stores only the five that have fields.
   */
  private MainToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnAdd,
      @NonNull MaterialButton btnAllText, @NonNull MaterialButton btnFilter,
      @NonNull MaterialButton btnHelp, @NonNull MaterialButton btnPreview,
      @NonNull MaterialButton btnSubject,
      @NonNull MaterialButtonToggleGroup toggleGroupDefaultToolbar) {
    this.rootView = rootView;
    this.btnAllText = btnAllText;
    this.btnFilter = btnFilter;
    this.btnHelp = btnHelp;
    this.btnPreview = btnPreview;
    this.toggleGroupDefaultToolbar = toggleGroupDefaultToolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Ids are checked in the order btn_add, btn_all_text, btn_filter, btn_help, btn_preview,
   * btn_subject, toggle_group_default_toolbar. If btn_help and btn_preview are both absent, the
   * exception names btn_help.
   */
  @NonNull
  public static MainToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_add;
      MaterialButton btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_all_text;
      MaterialButton btnAllText = rootView.findViewById(id);
      if (btnAllText == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      MaterialButton btnFilter = rootView.findViewById(id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_help;
      MaterialButton btnHelp = rootView.findViewById(id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_preview;
      MaterialButton btnPreview = rootView.findViewById(id);
      if (btnPreview == null) {
        break missingId;
      }

      // This lookup, like the one for btn_add, can still make bind throw even though no field
      // holds the view. Removing either id from the layout breaks binding.
      id = R.id.btn_subject;
      MaterialButton btnSubject = rootView.findViewById(id);
      if (btnSubject == null) {
        break missingId;
      }

      id = R.id.toggle_group_default_toolbar;
      MaterialButtonToggleGroup toggleGroupDefaultToolbar = rootView.findViewById(id);
      if (toggleGroupDefaultToolbar == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root of another type fails
      // with ClassCastException, not with the missing-view message.
      return new MainToolbarBinding((ConstraintLayout) rootView, btnAdd, btnAllText, btnFilter,
          btnHelp, btnPreview, btnSubject, toggleGroupDefaultToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
