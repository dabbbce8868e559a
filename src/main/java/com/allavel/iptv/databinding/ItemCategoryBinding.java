/*
 * Binds a category item whose whole layout is a single MaterialTextView. There are no children to
 * look up, so bind only casts the root.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  /**
   * Refers to the same object as rootView, since the text view is the root itself.
   */
  @NonNull
  public final MaterialTextView categoryName;

  private ItemCategoryBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView categoryName) {
    this.rootView = rootView;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // Checked by hand because no lookup would otherwise fail first; a null argument gives a
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException here.
    MaterialTextView categoryName = (MaterialTextView) rootView;

    return new ItemCategoryBinding((MaterialTextView) rootView, categoryName);
  }
}
