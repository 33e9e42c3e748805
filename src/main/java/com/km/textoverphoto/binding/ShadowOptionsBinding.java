/*
 * Gives typed access to a MaterialCardView panel of shadow controls: four image-view buttons, a
 * RecyclerView of presets and three Sliders. bind looks up nine ids in alphabetical order and
 * constructs the binding only if every lookup finds a view. Otherwise it throws a
 * NullPointerException naming the first missing id. The constructor receives all nine views but
 * keeps eight as final fields, and getRoot returns the card the caller passed in.
 */
package com.km.textoverphoto.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.km.textoverphoto.R;

public final class ShadowOptionsBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView btnBlurReset;

  /**
   * Found by the id btn_color_pallete_shadow. The field and id use that spelling, so code and
   * layout must match it exactly.
   */
  @NonNull
  public final AppCompatImageView btnColorPalleteShadow;

  @NonNull
  public final AppCompatImageView btnDistanceReset;

  @NonNull
  public final AppCompatImageView btnHeightReset;

  /**
   * Only the reference is held here. Its adapter and layout manager must be set by whoever uses
   * this binding.
   */
  @NonNull
  public final RecyclerView recyclerShadowPresets;

  /**
   * Each slider is exposed as-is. Range and step come from the layout, not from anything set here.
   */
  @NonNull
  public final Slider sliderBlur;

  @NonNull
  public final Slider sliderDistance;

  @NonNull
  public final Slider sliderHeight;

  /**
   * The LinearLayout argument is accepted but not stored, so callers cannot reach ll_shadow
   * through this binding.
   */
  private ShadowOptionsBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView btnBlurReset,
      @NonNull AppCompatImageView btnColorPalleteShadow,
      @NonNull AppCompatImageView btnDistanceReset, @NonNull AppCompatImageView btnHeightReset,
      @NonNull LinearLayout llShadow, @NonNull RecyclerView recyclerShadowPresets,
      @NonNull Slider sliderBlur, @NonNull Slider sliderDistance, @NonNull Slider sliderHeight) {
    this.rootView = rootView;
    this.btnBlurReset = btnBlurReset;
    this.btnColorPalleteShadow = btnColorPalleteShadow;
    this.btnDistanceReset = btnDistanceReset;
    this.btnHeightReset = btnHeightReset;
    this.recyclerShadowPresets = recyclerShadowPresets;
    this.sliderBlur = sliderBlur;
    this.sliderDistance = sliderDistance;
    this.sliderHeight = sliderHeight;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Ids are checked in alphabetical order, from btn_blur_reset through slider_height. If both
   * btn_height_reset and slider_blur are absent, the message names btn_height_reset, for example
   * "Missing required view with ID: package:id/btn_height_reset".
   */
  @NonNull
  public static ShadowOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_blur_reset;
      AppCompatImageView btnBlurReset = rootView.findViewById(id);
      if (btnBlurReset == null) {
        break missingId;
      }

      id = R.id.btn_color_pallete_shadow;
      AppCompatImageView btnColorPalleteShadow = rootView.findViewById(id);
      if (btnColorPalleteShadow == null) {
        break missingId;
      }

      id = R.id.btn_distance_reset;
      AppCompatImageView btnDistanceReset = rootView.findViewById(id);
      if (btnDistanceReset == null) {
        break missingId;
      }

      id = R.id.btn_height_reset;
      AppCompatImageView btnHeightReset = rootView.findViewById(id);
      if (btnHeightReset == null) {
        break missingId;
      }

      // ll_shadow is still required here even though no field keeps it. Deleting it from the
      // layout makes every bind call throw.
      id = R.id.ll_shadow;
      LinearLayout llShadow = rootView.findViewById(id);
      if (llShadow == null) {
        break missingId;
      }

      id = R.id.recycler_shadow_presets;
      RecyclerView recyclerShadowPresets = rootView.findViewById(id);
      if (recyclerShadowPresets == null) {
        break missingId;
      }

      id = R.id.slider_blur;
      Slider sliderBlur = rootView.findViewById(id);
      if (sliderBlur == null) {
        break missingId;
      }

      id = R.id.slider_distance;
      Slider sliderDistance = rootView.findViewById(id);
      if (sliderDistance == null) {
        break missingId;
      }

      id = R.id.slider_height;
      Slider sliderHeight = rootView.findViewById(id);
      if (sliderHeight == null) {
        break missingId;
      }

      // The cast to MaterialCardView runs only after all nine lookups pass. A root of another type
      // therefore raises ClassCastException rather than the missing-view error.
      return new ShadowOptionsBinding((MaterialCardView) rootView, btnBlurReset,
          btnColorPalleteShadow, btnDistanceReset, btnHeightReset, llShadow, recyclerShadowPresets,
          sliderBlur, sliderDistance, sliderHeight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
