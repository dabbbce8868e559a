/*
 * Gives typed access to a row layout whose LinearLayout root holds a title text and a
 * RecyclerView. inflate builds the view and hands it to bind. bind looks up both children by ID
 * and throws, naming the absent ID, if either is missing. Otherwise it wraps them in a holder
 * whose fields never change.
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

public final class ItemContentRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rowRecycler;

  @NonNull
  public final MaterialTextView rowTitle;

  private ItemContentRowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rowRecycler, @NonNull MaterialTextView rowTitle) {
    this.rootView = rootView;
    this.rowRecycler = rowRecycler;
    this.rowTitle = rowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the parent, if given, only shapes the root's layout
    // params here.
    View root = inflater.inflate(R.layout.item_content_row, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflating, so attachToParent true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // rowRecycler is checked before rowTitle, so when both are missing the exception names
    // rowRecycler.
    missingId: {
      id = R.id.rowRecycler;
      RecyclerView rowRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rowRecycler == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      MaterialTextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, otherwise the cast throws
      // ClassCastException.
      return new ItemContentRowBinding((LinearLayout) rootView, rowRecycler, rowTitle);
    }
    // getResourceName turns the numeric ID kept in id into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
