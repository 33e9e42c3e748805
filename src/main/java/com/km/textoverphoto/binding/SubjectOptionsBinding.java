/*
 * Gives typed access to the buttons of a ConstraintLayout panel: apply, remove, replace and
 * reposition. bind looks up four ids in alphabetical order and builds the binding only when each
 * resolves. The first absent id becomes the subject of a NullPointerException carrying its
 * resource name. Three buttons are kept as final fields, and getRoot returns the ConstraintLayout
 * the caller passed to bind.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.km.textoverphoto.R;

public final class SubjectOptionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnReplaceSubject;

  @NonNull
  public final MaterialButton btnRepositionSubject;

  /**
   * Takes all four buttons found by bind but stores only btnApply, btnReplaceSubject and
   * btnRepositionSubject.
   */
  private SubjectOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnApply, @NonNull MaterialButton btnRemoveSubject,
      @NonNull MaterialButton btnReplaceSubject, @NonNull MaterialButton btnRepositionSubject) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnReplaceSubject = btnReplaceSubject;
    this.btnRepositionSubject = btnRepositionSubject;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The checks run btn_apply, btn_remove_subject, btn_replace_subject, btn_reposition_subject.
   * With btn_apply and btn_reposition_subject both missing, the message names btn_apply.
   */
  @NonNull
  public static SubjectOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_apply;
      MaterialButton btnApply = rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      // btn_remove_subject must exist for bind to succeed, even though the binding exposes no
      // field for it.
      id = R.id.btn_remove_subject;
      MaterialButton btnRemoveSubject = rootView.findViewById(id);
      if (btnRemoveSubject == null) {
        break missingId;
      }

      id = R.id.btn_replace_subject;
      MaterialButton btnReplaceSubject = rootView.findViewById(id);
      if (btnReplaceSubject == null) {
        break missingId;
      }

      id = R.id.btn_reposition_subject;
      MaterialButton btnRepositionSubject = rootView.findViewById(id);
      if (btnRepositionSubject == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup succeeds, so a wrong root
      // type yields ClassCastException instead.
      return new SubjectOptionsBinding((ConstraintLayout) rootView, btnApply, btnRemoveSubject,
          btnReplaceSubject, btnRepositionSubject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
