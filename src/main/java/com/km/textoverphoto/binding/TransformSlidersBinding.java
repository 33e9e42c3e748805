/*
 * Gives typed access to a MaterialCardView panel of four Sliders (curve, opacity, skew X, skew Y),
 * each paired by name with an image-view button. bind looks up nine ids in alphabetical order and
 * constructs the binding only when all resolve. The first missing id is reported in a
 * NullPointerException. The constructor receives nine views but keeps eight as final fields, and
 * getRoot returns the card the caller passed in.
 */
package com.km.textoverphoto.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.km.textoverphoto.R;

public final class TransformSlidersBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Paired with sliderCurve by name only. Nothing here links the two; any reset behaviour must be
   * attached by the caller.
   */
  @NonNull
  public final AppCompatImageView btnCurveReset;

  @NonNull
  public final AppCompatImageView btnOpacityReset;

  @NonNull
  public final AppCompatImageView btnSkewXReset;

  @NonNull
  public final AppCompatImageView btnSkewYReset;

  /**
   * Each slider is exposed as-is, so value range and step come from the layout rather than from
   * this class.
   */
  @NonNull
  public final Slider sliderCurve;

  @NonNull
  public final Slider sliderOpacity;

  @NonNull
  public final Slider sliderSkewX;

  @NonNull
  public final Slider sliderSkewY;

  /**
   * The LinearLayout found under ll_shadow is passed in but not stored, so callers cannot reach it
   * from this binding.
   */
  private TransformSlidersBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView btnCurveReset, @NonNull AppCompatImageView btnOpacityReset,
      @NonNull AppCompatImageView btnSkewXReset, @NonNull AppCompatImageView btnSkewYReset,
      @NonNull LinearLayout llShadow, @NonNull Slider sliderCurve, @NonNull Slider sliderOpacity,
      @NonNull Slider sliderSkewX, @NonNull Slider sliderSkewY) {
    this.rootView = rootView;
    this.btnCurveReset = btnCurveReset;
    this.btnOpacityReset = btnOpacityReset;
    this.btnSkewXReset = btnSkewXReset;
    this.btnSkewYReset = btnSkewYReset;
    this.sliderCurve = sliderCurve;
    this.sliderOpacity = sliderOpacity;
    this.sliderSkewX = sliderSkewX;
    this.sliderSkewY = sliderSkewY;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Ids are checked alphabetically, btn_curve_reset through slider_skew_y. If both
   * btn_skew_y_reset and slider_curve are missing, the message names btn_skew_y_reset, for example
   * "Missing required view with ID: package:id/btn_skew_y_reset".
   */
  @NonNull
  public static TransformSlidersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_curve_reset;
      AppCompatImageView btnCurveReset = rootView.findViewById(id);
      if (btnCurveReset == null) {
        break missingId;
      }

      id = R.id.btn_opacity_reset;
      AppCompatImageView btnOpacityReset = rootView.findViewById(id);
      if (btnOpacityReset == null) {
        break missingId;
      }

      id = R.id.btn_skew_x_reset;
      AppCompatImageView btnSkewXReset = rootView.findViewById(id);
      if (btnSkewXReset == null) {
        break missingId;
      }

      id = R.id.btn_skew_y_reset;
      AppCompatImageView btnSkewYReset = rootView.findViewById(id);
      if (btnSkewYReset == null) {
        break missingId;
      }

      // This panel must also contain a view with id ll_shadow, the same id ShadowOptionsBinding
      // requires. Without it, bind throws even though no field keeps the view.
      id = R.id.ll_shadow;
      LinearLayout llShadow = rootView.findViewById(id);
      if (llShadow == null) {
        break missingId;
      }

      id = R.id.slider_curve;
      Slider sliderCurve = rootView.findViewById(id);
      if (sliderCurve == null) {
        break missingId;
      }

      id = R.id.slider_opacity;
      Slider sliderOpacity = rootView.findViewById(id);
      if (sliderOpacity == null) {
        break missingId;
      }

      id = R.id.slider_skew_x;
      Slider sliderSkewX = rootView.findViewById(id);
      if (sliderSkewX == null) {
        break missingId;
      }

      // This is the last lookup. Only after it passes does control reach the constructor call
      // below.
      id = R.id.slider_skew_y;
      Slider sliderSkewY = rootView.findViewById(id);
      if (sliderSkewY == null) {
        break missingId;
      }

      // The cast to MaterialCardView happens only after all nine lookups succeed, so a root of
      // another type fails with ClassCastException rather than the missing-view error.
      return new TransformSlidersBinding((MaterialCardView) rootView, btnCurveReset,
          btnOpacityReset, btnSkewXReset, btnSkewYReset, llShadow, sliderCurve, sliderOpacity,
          sliderSkewX, sliderSkewY);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
