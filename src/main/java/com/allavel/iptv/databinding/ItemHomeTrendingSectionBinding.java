/*
 * Gives typed access to a trending section: a LinearLayout root with a title text and a
 * RecyclerView. Both inflate overloads pass the new view to bind. bind looks up the two children
 * by ID. It returns a holder with final fields when both exist and otherwise throws naming the
 * first missing ID.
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

public final class ItemHomeTrendingSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView trendingRecycler;

  @NonNull
  public final MaterialTextView trendingTitle;

  private ItemHomeTrendingSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView trendingRecycler, @NonNull MaterialTextView trendingTitle) {
    this.rootView = rootView;
    this.trendingRecycler = trendingRecycler;
    this.trendingTitle = trendingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container layout params apply and nothing is attached.
   */
  @NonNull
  public static ItemHomeTrendingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeTrendingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here; a non-null parent only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.item_home_trending_section, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeTrendingSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // trendingRecycler is checked before trendingTitle, so when both are missing the exception
    // names trendingRecycler.
    missingId: {
      id = R.id.trendingRecycler;
      RecyclerView trendingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (trendingRecycler == null) {
        break missingId;
      }

      id = R.id.trendingTitle;
      MaterialTextView trendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (trendingTitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, otherwise ClassCastException is thrown.
      return new ItemHomeTrendingSectionBinding((LinearLayout) rootView, trendingRecycler,
          trendingTitle);
    }
    // getResourceName gives the full resource name of the ID left in id, which is used as the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
