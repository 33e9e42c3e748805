/*
 * Binds the list_item_color layout, a MaterialCardView root holding an AppCompatImageView with id
 * iv_shader, and exposes both as final fields. inflate creates the item without attaching it, adds
 * it to the parent only on request, and then passes the item root to bind. bind requires iv_shader
 * and otherwise throws a NullPointerException naming that id's resource, so a returned binding
 * always has both fields set.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.km.textoverphoto.R;

public final class ColorItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final AppCompatImageView shaderImage;

  private ColorItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull AppCompatImageView shaderImage) {
    this.rootView = rootView;
    this.card = card;
    this.shaderImage = shaderImage;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Only one id is checked, so a missing iv_shader is the only case that reaches the exception. A
   * root of the wrong type fails earlier, at the cast, with ClassCastException.
   */
  @NonNull
  public static ColorItemBinding bind(@NonNull View rootView) {
    MaterialCardView card = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.iv_shader;
      AppCompatImageView shaderImage = rootView.findViewById(id);
      if (shaderImage == null) {
        break missingId;
      }

      return new ColorItemBinding((MaterialCardView) rootView, card, shaderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item view rather than the parent, while a non-null
    // parent still provides layout parameters.
    View root = inflater.inflate(R.layout.list_item_color, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
