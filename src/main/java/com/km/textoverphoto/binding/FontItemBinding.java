/*
 * Binds the list_item_font layout, a MaterialCardView root with an AppCompatTextView under id
 * txt_font, and exposes both views as final fields. inflate creates the item detached, attaches it
 * to the parent only when asked, and passes the item root to bind. bind throws a
 * NullPointerException naming txt_font if that view is absent, so every returned binding has both
 * fields filled.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.km.textoverphoto.R;

public final class FontItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView, because bind casts the root once for each argument.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatTextView fontText;

  private FontItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull AppCompatTextView fontText) {
    this.rootView = rootView;
    this.card = card;
    this.fontText = fontText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The cast comes first, so a root that is not a MaterialCardView throws ClassCastException
   * before txt_font is searched for.
   */
  @NonNull
  public static FontItemBinding bind(@NonNull View rootView) {
    MaterialCardView card = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.txt_font;
      AppCompatTextView fontText = rootView.findViewById(id);
      if (fontText == null) {
        break missingId;
      }

      return new FontItemBinding((MaterialCardView) rootView, card, fontText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FontItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the item view itself rather than the parent, and a non-null
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_font, parent, false);
    // When this is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
