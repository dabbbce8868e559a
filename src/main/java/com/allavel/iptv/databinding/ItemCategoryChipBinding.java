/*
 * Binds a category chip layout that consists of one MaterialTextView. bind does no child lookup
 * and uses that view both as the root and as categoryName.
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

public final class ItemCategoryChipBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  /**
   * Holds the same view instance as rootView, so changing its text changes the root.
   */
  @NonNull
  public final MaterialTextView categoryName;

  private ItemCategoryChipBinding(@NonNull MaterialTextView rootView,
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
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryChipBinding bind(@NonNull View rootView) {
    // With no lookups to fail, this explicit check is the only guard against a null argument; it
    // throws a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only type check; any root that is not a MaterialTextView fails here.
    MaterialTextView categoryName = (MaterialTextView) rootView;

    return new ItemCategoryChipBinding((MaterialTextView) rootView, categoryName);
  }
}
