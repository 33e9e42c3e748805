/*
 * Wraps an already-inflated text-change panel, whose root must be a MaterialCardView, and exposes
 * its next and previous arrows, done button, navigation group and text input. It offers only bind,
 * so the panel is created elsewhere and handed in as a view; TextPropertiesPosterBinding does this
 * for its text-content tool. bind looks up six views in a fixed order and throws on the first one
 * missing.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.km.textoverphoto.R;

public final class ChangeTextBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView btnNextText;

  @NonNull
  public final AppCompatImageView btnPrevText;

  @NonNull
  public final MaterialButton btnTextDone;

  /**
   * A ConstraintLayout Group, which controls the visibility of the views it references rather than
   * containing them.
   */
  @NonNull
  public final Group groupTextNavigation;

  @NonNull
  public final TextInputLayout inputTextContent;

  private ChangeTextBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView btnNextText, @NonNull AppCompatImageView btnPrevText,
      @NonNull MaterialButton btnTextDone, @NonNull Group groupTextNavigation,
      @NonNull TextInputLayout inputTextContent, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.btnNextText = btnNextText;
    this.btnPrevText = btnPrevText;
    this.btnTextDone = btnTextDone;
    this.groupTextNavigation = groupTextNavigation;
    this.inputTextContent = inputTextContent;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeTextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this order, so when several ids are missing the exception names the
      // earliest, e.g. btn_next_text before btn_text_done.
      id = R.id.btn_next_text;
      AppCompatImageView btnNextText = (AppCompatImageView) rootView.findViewById(id);
      if (btnNextText == null) {
        break missingId;
      }

      id = R.id.btn_prev_text;
      AppCompatImageView btnPrevText = (AppCompatImageView) rootView.findViewById(id);
      if (btnPrevText == null) {
        break missingId;
      }

      id = R.id.btn_text_done;
      MaterialButton btnTextDone = (MaterialButton) rootView.findViewById(id);
      if (btnTextDone == null) {
        break missingId;
      }

      id = R.id.group_text_navigation;
      Group groupTextNavigation = (Group) rootView.findViewById(id);
      if (groupTextNavigation == null) {
        break missingId;
      }

      id = R.id.input_text_content;
      TextInputLayout inputTextContent = (TextInputLayout) rootView.findViewById(id);
      if (inputTextContent == null) {
        break missingId;
      }

      // The title is required: if it is absent, bind throws naming title_toolbar_change_text.
      id = R.id.title_toolbar_change_text;
      AppCompatTextView title = (AppCompatTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // All six views were found by this point, so every view passed in is non-null; the root cast
      // is the only check left and fails with ClassCastException rather than the missing-view
      // message.
      return new ChangeTextBinding((MaterialCardView) rootView, btnNextText, btnPrevText,
          btnTextDone, groupTextNavigation, inputTextContent, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
