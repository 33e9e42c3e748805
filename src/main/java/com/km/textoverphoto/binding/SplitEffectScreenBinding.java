/*
 * Inflates a screen with a LinearLayout root holding a search field, an included pick-from-system
 * section, a recent-items list and a toolbar. bind validates all of them and runs
 * PickSystemBinding.bind on the included section. The binding keeps only the list and the toolbar
 * as fields.
 */
package com.km.textoverphoto.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.km.textoverphoto.R;

public final class SplitEffectScreenBinding {
  @NonNull
  public final RecyclerView recyclerViewRecent;

  @NonNull
  public final MaterialToolbar toolbarAddImage;

  private SplitEffectScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputSearch, @NonNull PickSystemBinding llPickSystem,
      @NonNull RecyclerView recyclerViewRecent,
      @NonNull LinearLayout templateScreenPickFromSystemActivity,
      @NonNull MaterialToolbar toolbarAddImage) {
    this.recyclerViewRecent = recyclerViewRecent;
    this.toolbarAddImage = toolbarAddImage;
  }

  @NonNull
  public static SplitEffectScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplitEffectScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; the parent only shapes layout params, and if attachToParent is
    // true it must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_split_effect_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplitEffectScreenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.input_search;
      TextInputLayout inputSearch = (TextInputLayout) rootView.findViewById(id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.ll_pick_system;
      // Looked up as a plain View; its type and children are checked by PickSystemBinding.bind.
      View llPickSystem = rootView.findViewById(id);
      if (llPickSystem == null) {
        break missingId;
      }
      // This nested bind needs btn_camera and btn_gallery inside the section; if one is missing,
      // the message names that button, not ll_pick_system.
      PickSystemBinding binding_llPickSystem = PickSystemBinding.bind(llPickSystem);

      id = R.id.recycler_view_recent;
      RecyclerView recyclerViewRecent = (RecyclerView) rootView.findViewById(id);
      if (recyclerViewRecent == null) {
        break missingId;
      }

      // The root itself, cast rather than looked up. It sits between lookups, so a
      // non-LinearLayout root throws ClassCastException only after input_search, ll_pick_system
      // and recycler_view_recent were found.
      LinearLayout templateScreenPickFromSystemActivity = (LinearLayout) rootView;

      id = R.id.toolbar_add_image;
      MaterialToolbar toolbarAddImage = (MaterialToolbar) rootView.findViewById(id);
      if (toolbarAddImage == null) {
        break missingId;
      }

      // The root is cast again here; that cast cannot fail, because the same cast already passed
      // above.
      return new SplitEffectScreenBinding((LinearLayout) rootView, inputSearch,
          binding_llPickSystem, recyclerViewRecent, templateScreenPickFromSystemActivity,
          toolbarAddImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
