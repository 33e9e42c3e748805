/*
 * Inflates the preview screen, which has a ConstraintLayout root, and exposes its zoomable image
 * view, load progress bar and toolbar. Both inflate overloads funnel into bind, which looks up the
 * three views in order and throws, naming the first one missing.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.jsibbold.zoomage.ZoomageView;
import com.km.textoverphoto.R;

public final class PreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ZoomageView, so the cast in bind throws ClassCastException if the layout puts a plain
   * ImageView under this id.
   */
  @NonNull
  public final ZoomageView imageView;

  @NonNull
  public final ProgressBar loadProgress;

  @NonNull
  public final MaterialToolbar toolbarPreview;

  private PreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ZoomageView imageView,
      @NonNull ProgressBar loadProgress, @NonNull MaterialToolbar toolbarPreview) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.loadProgress = loadProgress;
    this.toolbarPreview = toolbarPreview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no container layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, with parent used only for layout params, so bind receives this
    // layout's root rather than the parent.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The same id name is used by TemplateDownloaderScreenBinding; ids are shared across
      // layouts, and this lookup only searches within this root.
      id = R.id.imageView;
      ZoomageView imageView = (ZoomageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.load_progress;
      ProgressBar loadProgress = (ProgressBar) rootView.findViewById(id);
      if (loadProgress == null) {
        break missingId;
      }

      id = R.id.toolbar_preview;
      MaterialToolbar toolbarPreview = (MaterialToolbar) rootView.findViewById(id);
      if (toolbarPreview == null) {
        break missingId;
      }

      return new PreviewBinding((ConstraintLayout) rootView, imageView, loadProgress,
          toolbarPreview);
    }
    // Only reached through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
