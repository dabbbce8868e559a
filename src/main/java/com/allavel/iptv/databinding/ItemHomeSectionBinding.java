/*
 * Gives typed access to a section layout: a LinearLayout root holding a section title and a
 * RecyclerView. Both inflate overloads end in bind. bind finds the two children by ID and either
 * wraps them in a holder or throws naming the missing one.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemHomeSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rowRecycler;

  @NonNull
  public final MaterialTextView sectionTitle;

  private ItemHomeSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rowRecycler, @NonNull MaterialTextView sectionTitle) {
    this.rootView = rootView;
    this.rowRecycler = rowRecycler;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is left detached and without container layout params.
   */
  @NonNull
  public static ItemHomeSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches; a non-null parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_home_section, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups are confined to this root's view tree, so the rowRecycler ID can match views in
    // other layouts without a clash; rowRecycler is checked first, then sectionTitle.
    missingId: {
      id = R.id.rowRecycler;
      RecyclerView rowRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rowRecycler == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      MaterialTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root is a LinearLayout.
      return new ItemHomeSectionBinding((LinearLayout) rootView, rowRecycler, sectionTitle);
    }
    // id holds the ID of the lookup that just returned null, because each lookup assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
