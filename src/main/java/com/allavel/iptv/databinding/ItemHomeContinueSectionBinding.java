/*
 * Gives typed access to a section layout: a LinearLayout root with a section title and a
 * RecyclerView. Both inflate overloads pass the new view to bind. bind looks up the two children
 * by ID. It returns a holder when both exist and throws naming the absent one otherwise.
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

public final class ItemHomeContinueSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView continueRecycler;

  @NonNull
  public final MaterialTextView sectionTitle;

  private ItemHomeContinueSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView continueRecycler, @NonNull MaterialTextView sectionTitle) {
    this.rootView = rootView;
    this.continueRecycler = continueRecycler;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root is neither attached nor given a container's layout
   * params.
   */
  @NonNull
  public static ItemHomeContinueSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeContinueSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a non-null parent is used only for layout params.
    View root = inflater.inflate(R.layout.item_home_continue_section, parent, false);
    if (attachToParent) {
      // Calling this with a null parent throws, so attachToParent true needs a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeContinueSectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // continueRecycler is looked up first, so if both children are absent the message names
    // continueRecycler.
    missingId: {
      id = R.id.continueRecycler;
      RecyclerView continueRecycler = ViewBindings.findChildViewById(rootView, id);
      if (continueRecycler == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      MaterialTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout or the cast throws ClassCastException.
      return new ItemHomeContinueSectionBinding((LinearLayout) rootView, continueRecycler,
          sectionTitle);
    }
    // Reached only by a break, so id always refers to a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
