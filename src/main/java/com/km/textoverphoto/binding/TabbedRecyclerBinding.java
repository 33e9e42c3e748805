/*
 * Gives typed access to a MaterialCardView holding a RecyclerView and a TabLayout. bind looks up
 * recycler and then tool_tab_layout, and returns a binding only when both exist. If either is
 * absent, it throws a NullPointerException naming the first missing id. The card is cast only at
 * the end.
 */
package com.km.textoverphoto.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.km.textoverphoto.R;

public final class TabbedRecyclerBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Only the reference is held here. Adapter and layout manager setup belong to the caller.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TabLayout toolTabLayout;

  private TabbedRecyclerBinding(@NonNull MaterialCardView rootView,
      @NonNull RecyclerView recycler, @NonNull TabLayout toolTabLayout) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.toolTabLayout = toolTabLayout;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * If both ids are absent, the message names recycler, because it is checked first.
   */
  @NonNull
  public static TabbedRecyclerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tool_tab_layout;
      TabLayout toolTabLayout = rootView.findViewById(id);
      if (toolTabLayout == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView passes both lookups and then fails here with
      // ClassCastException.
      return new TabbedRecyclerBinding((MaterialCardView) rootView, recycler, toolTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
