/*
 * Binds the list_item_shader layout, a MaterialCardView root containing a ShapeableImageView with
 * id iv_shader, and exposes both as final fields. inflate creates the item detached, attaches it
 * only on request, and passes the item root to bind. bind throws a NullPointerException naming
 * iv_shader if it is absent. The id iv_shader is also what the color item bindings look up, but
 * here the view must be a ShapeableImageView.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.km.textoverphoto.R;

public final class ShaderItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, because bind casts the root for both arguments.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ShapeableImageView shaderImage;

  private ShaderItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull ShapeableImageView shaderImage) {
    this.rootView = rootView;
    this.card = card;
    this.shaderImage = shaderImage;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * A root that is not a MaterialCardView fails at the first cast with ClassCastException, before
   * the image lookup runs.
   */
  @NonNull
  public static ShaderItemBinding bind(@NonNull View rootView) {
    MaterialCardView card = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.iv_shader;
      ShapeableImageView shaderImage = rootView.findViewById(id);
      if (shaderImage == null) {
        break missingId;
      }

      return new ShaderItemBinding((MaterialCardView) rootView, card, shaderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the item view rather than the parent, which bind needs, while a
    // non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_shader, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
