/*
 * Inflates the collage-editing screen and gathers its frame containers, progress layout, sticker
 * view, top toolbar and five included sections. Plain views are found by id and cast; included
 * sections are found as plain views and handed to their own binding's bind, so the result nests
 * AddElementsBinding, MainToolbarBinding, SubjectOptionsBinding, TextToolbarBinding and
 * ViewFilterBinding. Lookups run top to bottom, and the first missing id, at this level or inside
 * a nested bind, aborts with NullPointerException. The root must be a ConstraintLayout.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.km.postertemplates.StickerViewEditCollage;
import com.km.textoverphoto.R;

public final class EditCollageScreenBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBottomToolbar;

  @NonNull
  public final FrameLayout flToolbarAboveBottom;

  /**
   * Bound from R.id.fragment_container_edit_text, so the field name differs from its id.
   */
  @NonNull
  public final FrameLayout flFragmentContainerEditText;

  @NonNull
  public final LinearLayout layoutProgress;

  @NonNull
  public final StickerViewEditCollage sticker;

  /**
   * Holds the nested binding for the included section rather than the included view itself.
   */
  @NonNull
  public final AddElementsBinding toolbarAddMedia;

  @NonNull
  public final MainToolbarBinding toolbarDefault;

  @NonNull
  public final MaterialToolbar toolbarEditCollage;

  @NonNull
  public final SubjectOptionsBinding toolbarSubject;

  @NonNull
  public final TextToolbarBinding toolbarTextEdit;

  @NonNull
  public final ViewFilterBinding viewFilter;

  private EditCollageScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBottomToolbar, @NonNull FrameLayout flToolbarAboveBottom,
      @NonNull FrameLayout flFragmentContainerEditText, @NonNull LinearLayout layoutProgress,
      @NonNull RelativeLayout layoutRoot, @NonNull StickerViewEditCollage sticker,
      @NonNull AddElementsBinding toolbarAddMedia, @NonNull MainToolbarBinding toolbarDefault,
      @NonNull MaterialToolbar toolbarEditCollage, @NonNull SubjectOptionsBinding toolbarSubject,
      @NonNull TextToolbarBinding toolbarTextEdit, @NonNull ViewFilterBinding viewFilter) {
    this.rootView = rootView;
    this.flBottomToolbar = flBottomToolbar;
    this.flToolbarAboveBottom = flToolbarAboveBottom;
    this.flFragmentContainerEditText = flFragmentContainerEditText;
    this.layoutProgress = layoutProgress;
    this.sticker = sticker;
    this.toolbarAddMedia = toolbarAddMedia;
    this.toolbarDefault = toolbarDefault;
    this.toolbarEditCollage = toolbarEditCollage;
    this.toolbarSubject = toolbarSubject;
    this.toolbarTextEdit = toolbarTextEdit;
    this.viewFilter = viewFilter;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCollageScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root receives no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCollageScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so bind sees this layout's root; attaching to parent, which must
    // then be non-null, happens next.
    View root = inflater.inflate(R.layout.activity_edit_collage_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCollageScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.fl_bottom_toolbar;
      FrameLayout flBottomToolbar = (FrameLayout) rootView.findViewById(id);
      if (flBottomToolbar == null) {
        break missingId;
      }

      id = R.id.fl_toolbar_above_bottom;
      FrameLayout flToolbarAboveBottom = (FrameLayout) rootView.findViewById(id);
      if (flToolbarAboveBottom == null) {
        break missingId;
      }

      id = R.id.fragment_container_edit_text;
      FrameLayout flFragmentContainerEditText = (FrameLayout) rootView.findViewById(id);
      if (flFragmentContainerEditText == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      LinearLayout layoutProgress = (LinearLayout) rootView.findViewById(id);
      if (layoutProgress == null) {
        break missingId;
      }

      // Required: if layoutRoot is absent, bind throws naming it, even though the sticker and
      // toolbars below may all be present.
      id = R.id.layoutRoot;
      RelativeLayout layoutRoot = (RelativeLayout) rootView.findViewById(id);
      if (layoutRoot == null) {
        break missingId;
      }

      id = R.id.sticker;
      StickerViewEditCollage sticker = (StickerViewEditCollage) rootView.findViewById(id);
      if (sticker == null) {
        break missingId;
      }

      id = R.id.toolbar_add_media;
      // Found as a plain View without a cast, because its own binding checks its children and
      // type; a null here means the included section itself is absent.
      View toolbarAddMedia = rootView.findViewById(id);
      if (toolbarAddMedia == null) {
        break missingId;
      }
      // A nested bind can throw too, and its message names the missing id inside the included
      // section, not toolbar_add_media.
      AddElementsBinding binding_toolbarAddMedia = AddElementsBinding.bind(toolbarAddMedia);

      id = R.id.toolbar_default;
      View toolbarDefault = rootView.findViewById(id);
      if (toolbarDefault == null) {
        break missingId;
      }
      MainToolbarBinding binding_toolbarDefault = MainToolbarBinding.bind(toolbarDefault);

      id = R.id.toolbar_edit_collage;
      MaterialToolbar toolbarEditCollage = (MaterialToolbar) rootView.findViewById(id);
      if (toolbarEditCollage == null) {
        break missingId;
      }

      id = R.id.toolbar_subject;
      View toolbarSubject = rootView.findViewById(id);
      if (toolbarSubject == null) {
        break missingId;
      }
      SubjectOptionsBinding binding_toolbarSubject = SubjectOptionsBinding.bind(toolbarSubject);

      id = R.id.toolbar_text_edit;
      View toolbarTextEdit = rootView.findViewById(id);
      if (toolbarTextEdit == null) {
        break missingId;
      }
      TextToolbarBinding binding_toolbarTextEdit = TextToolbarBinding.bind(toolbarTextEdit);

      id = R.id.view_filter;
      View viewFilter = rootView.findViewById(id);
      if (viewFilter == null) {
        break missingId;
      }
      // ViewFilterBinding.bind requires a ConstraintLayout root holding btn_apply and scrlView, so
      // the filter panel is fully checked before the outer binding exists.
      ViewFilterBinding binding_viewFilter = ViewFilterBinding.bind(viewFilter);

      return new EditCollageScreenBinding((ConstraintLayout) rootView, flBottomToolbar,
          flToolbarAboveBottom, flFragmentContainerEditText, layoutProgress, layoutRoot, sticker,
          binding_toolbarAddMedia, binding_toolbarDefault, toolbarEditCollage,
          binding_toolbarSubject, binding_toolbarTextEdit, binding_viewFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
