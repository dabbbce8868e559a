/*
 * Binds item_search_header, whose root is itself the title text view. bind needs no id lookup; it
 * casts the root and stores it in both fields. inflate creates the view without attaching it, adds
 * it to the parent only on request, then binds it.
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

/**
 * The layout is a single text view, so the root and sectionTitle are the same object.
 */
public final class ItemSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView sectionTitle;

  private ItemSearchHeaderBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView sectionTitle) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the header itself and not the parent.
    View root = inflater.inflate(R.layout.item_search_header, parent, false);
    if (attachToParent) {
      // parent must not be null here, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHeaderBinding bind(@NonNull View rootView) {
    // This explicit check is the only validation, since there is no child lookup to fail. A root
    // of another class fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialTextView sectionTitle = (MaterialTextView) rootView;

    return new ItemSearchHeaderBinding((MaterialTextView) rootView, sectionTitle);
  }
}
