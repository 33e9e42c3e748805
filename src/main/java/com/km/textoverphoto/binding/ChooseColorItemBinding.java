/*
 * Binds the list_item_choose_color layout, whose root is a MaterialCardView containing an image
 * view with id iv_shader. inflate builds the item detached from its parent and attaches it only
 * when asked, then hands the item root to bind. bind requires iv_shader and throws a
 * NullPointerException naming it if it is absent. getRoot returns the card, which is the only view
 * the binding exposes.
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

public final class ChooseColorItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ChooseColorItemBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull AppCompatImageView shaderImage) {
    this.rootView = rootView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The root itself is the card, so it needs no lookup. A root that is not a MaterialCardView
   * fails with ClassCastException before iv_shader is searched for.
   */
  @NonNull
  public static ChooseColorItemBinding bind(@NonNull View rootView) {
    MaterialCardView card = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.iv_shader;
      AppCompatImageView shaderImage = rootView.findViewById(id);
      if (shaderImage == null) {
        break missingId;
      }

      return new ChooseColorItemBinding((MaterialCardView) rootView, card, shaderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChooseColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the item root rather than the parent, which
    // bind needs. A non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.list_item_choose_color, parent, false);
    // When attachToParent is true, parent must be non-null, because it receives addView directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
