/*
 * Inflates the poster text-properties panel, which has a ConstraintLayout root, and binds a text
 * preview, a toolbar and six included tool sections: options, colours, fonts, shadow, text content
 * and transformation. Each included section is found as a plain view and passed to its own
 * binding's bind, so building this binding also validates every nested layout. The checks run in a
 * fixed order and stop at the first missing id, whether it belongs to this layout or to a nested
 * one. Only the three-argument inflate and bind are offered.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.R;

public final class TextPropertiesPosterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the one getRoot returns, because bind takes it from the root cast rather
   * than from a lookup.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextToolbarBinding options;

  @NonNull
  public final TextArtView previewTextArtView;

  /**
   * toolColors and toolFonts share the TabbedRecyclerBinding type but are bound from different
   * views, tool_colors and tool_fonts, so each wraps its own set of children.
   */
  @NonNull
  public final TabbedRecyclerBinding toolColors;

  @NonNull
  public final TabbedRecyclerBinding toolFonts;

  @NonNull
  public final ShadowOptionsBinding toolShadow;

  @NonNull
  public final ChangeTextBinding toolTextContent;

  @NonNull
  public final TransformSlidersBinding toolTransformation;

  @NonNull
  public final MaterialToolbar toolbarTextEdit;

  private TextPropertiesPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierTools, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextToolbarBinding options, @NonNull TextArtView previewTextArtView,
      @NonNull TabbedRecyclerBinding toolColors, @NonNull TabbedRecyclerBinding toolFonts,
      @NonNull ShadowOptionsBinding toolShadow, @NonNull ChangeTextBinding toolTextContent,
      @NonNull TransformSlidersBinding toolTransformation,
      @NonNull MaterialToolbar toolbarTextEdit) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.options = options;
    this.previewTextArtView = previewTextArtView;
    this.toolColors = toolColors;
    this.toolFonts = toolFonts;
    this.toolShadow = toolShadow;
    this.toolTextContent = toolTextContent;
    this.toolTransformation = toolTransformation;
    this.toolbarTextEdit = toolbarTextEdit;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextPropertiesPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies layout params, and attaching happens just below
    // when asked for.
    View root = inflater.inflate(R.layout.fragment_text_properties_poster, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextPropertiesPosterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The barrier is the first lookup and must exist, so its absence is reported ahead of any
      // other missing view.
      id = R.id.barrier_tools;
      Barrier barrierTools = (Barrier) rootView.findViewById(id);
      if (barrierTools == null) {
        break missingId;
      }

      // The root cast comes after the barrier check, so with the barrier missing the missing-view
      // message is raised even if the root has the wrong type.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.options;
      View options = rootView.findViewById(id);
      if (options == null) {
        break missingId;
      }
      // If the options section lacks one of its own ids, TextToolbarBinding.bind throws naming
      // that inner id, so the message points inside the included layout.
      TextToolbarBinding binding_options = TextToolbarBinding.bind(options);

      id = R.id.preview_text_art_view;
      TextArtView previewTextArtView = (TextArtView) rootView.findViewById(id);
      if (previewTextArtView == null) {
        break missingId;
      }

      id = R.id.tool_colors;
      View toolColors = rootView.findViewById(id);
      if (toolColors == null) {
        break missingId;
      }
      TabbedRecyclerBinding binding_toolColors = TabbedRecyclerBinding.bind(toolColors);

      id = R.id.tool_fonts;
      View toolFonts = rootView.findViewById(id);
      if (toolFonts == null) {
        break missingId;
      }
      TabbedRecyclerBinding binding_toolFonts = TabbedRecyclerBinding.bind(toolFonts);

      id = R.id.tool_shadow;
      View toolShadow = rootView.findViewById(id);
      if (toolShadow == null) {
        break missingId;
      }
      ShadowOptionsBinding binding_toolShadow = ShadowOptionsBinding.bind(toolShadow);

      id = R.id.tool_text_content;
      View toolTextContent = rootView.findViewById(id);
      if (toolTextContent == null) {
        break missingId;
      }
      // ChangeTextBinding.bind needs a MaterialCardView root holding both arrows, the done button,
      // the group, the text input and the title; if any is missing, bind stops here.
      ChangeTextBinding binding_toolTextContent = ChangeTextBinding.bind(toolTextContent);

      id = R.id.tool_transformation;
      View toolTransformation = rootView.findViewById(id);
      if (toolTransformation == null) {
        break missingId;
      }
      TransformSlidersBinding binding_toolTransformation = TransformSlidersBinding.bind(toolTransformation);

      id = R.id.toolbar_text_edit;
      MaterialToolbar toolbarTextEdit = (MaterialToolbar) rootView.findViewById(id);
      if (toolbarTextEdit == null) {
        break missingId;
      }

      // Every nested bind has succeeded by this point, so all nested bindings passed in are fully
      // populated.
      return new TextPropertiesPosterBinding((ConstraintLayout) rootView, barrierTools,
          constraintLayout, binding_options, previewTextArtView, binding_toolColors,
          binding_toolFonts, binding_toolShadow, binding_toolTextContent,
          binding_toolTransformation, toolbarTextEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
