/*
 * Inflates the template-download screen, which has a LinearLayout root, and exposes a bottom
 * FrameLayout, an image view and the toolbar. bind first takes the root itself as a LinearLayout,
 * then finds six views in a fixed order. A progress bar, a second image and a text view must be
 * present for bind to succeed, but they are not exposed as fields. inflate always hands the
 * detached root to bind, and attaches it afterwards only on request.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;
import com.km.textoverphoto.R;

public final class TemplateDownloaderScreenBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewBottom;

  /**
   * Bound from R.id.imageView, the same id name PreviewBinding uses, but cast here to a plain
   * ImageView.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialToolbar toolbarDownloadTemplate;

  private TemplateDownloaderScreenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull FrameLayout adViewBottom,
      @NonNull ProgressBar downloadProgressBar, @NonNull ImageView imageView,
      @NonNull ImageView imgStartDownloading, @NonNull TextView textView,
      @NonNull MaterialToolbar toolbarDownloadTemplate) {
    this.rootView = rootView;
    this.adViewBottom = adViewBottom;
    this.imageView = imageView;
    this.toolbarDownloadTemplate = toolbarDownloadTemplate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateDownloaderScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateDownloaderScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets this layout's root; parent must be non-null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_template_downloader_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateDownloaderScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // This cast happens before id is assigned; a root of another type throws ClassCastException
      // and never reaches the missing-view message, since no break is taken.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.adViewBottom;
      FrameLayout adViewBottom = (FrameLayout) rootView.findViewById(id);
      if (adViewBottom == null) {
        break missingId;
      }

      // Order of checks: adViewBottom, downloadProgressBar, imageView, imgStartDownloading,
      // textView, then the toolbar. If, say, textView and the toolbar are both absent, only
      // textView is named.
      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = (ProgressBar) rootView.findViewById(id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgStartDownloading;
      ImageView imgStartDownloading = (ImageView) rootView.findViewById(id);
      if (imgStartDownloading == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = (TextView) rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar_download_template;
      MaterialToolbar toolbarDownloadTemplate = (MaterialToolbar) rootView.findViewById(id);
      if (toolbarDownloadTemplate == null) {
        break missingId;
      }

      return new TemplateDownloaderScreenBinding((LinearLayout) rootView, linearLayout,
          adViewBottom, downloadProgressBar, imageView, imgStartDownloading, textView,
          toolbarDownloadTemplate);
    }
    // Only reached through a break; the message names the first id in the order above that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
