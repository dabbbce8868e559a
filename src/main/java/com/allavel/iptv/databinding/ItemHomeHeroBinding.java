/*
 * Gives typed access to a FrameLayout layout that holds a backdrop image, a logo image and title,
 * meta and overview texts. inflate creates the view and passes it to bind. bind resolves the five
 * children by ID in a fixed order. It returns a holder whose final fields stay bound to that one
 * view tree, or throws naming the first child it could not find.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemHomeHeroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView heroBackdrop;

  @NonNull
  public final ImageView heroLogo;

  @NonNull
  public final MaterialTextView heroMeta;

  @NonNull
  public final MaterialTextView heroOverview;

  @NonNull
  public final MaterialTextView heroTitle;

  private ItemHomeHeroBinding(@NonNull FrameLayout rootView, @NonNull ImageView heroBackdrop,
      @NonNull ImageView heroLogo, @NonNull MaterialTextView heroMeta,
      @NonNull MaterialTextView heroOverview, @NonNull MaterialTextView heroTitle) {
    this.rootView = rootView;
    this.heroBackdrop = heroBackdrop;
    this.heroLogo = heroLogo;
    this.heroMeta = heroMeta;
    this.heroOverview = heroOverview;
    this.heroTitle = heroTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root has no container layout params.
   */
  @NonNull
  public static ItemHomeHeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a non-null parent here only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.item_home_hero, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeHeroBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Order is heroBackdrop, heroLogo, heroMeta, heroOverview, heroTitle; if heroLogo and
    // heroTitle are both missing, only heroLogo is reported, since the block is left at the first
    // null.
    missingId: {
      id = R.id.heroBackdrop;
      ImageView heroBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (heroBackdrop == null) {
        break missingId;
      }

      id = R.id.heroLogo;
      // Both image fields are typed ImageView, so each ID must point to an ImageView or subclass,
      // or the assignment throws ClassCastException.
      ImageView heroLogo = ViewBindings.findChildViewById(rootView, id);
      if (heroLogo == null) {
        break missingId;
      }

      id = R.id.heroMeta;
      MaterialTextView heroMeta = ViewBindings.findChildViewById(rootView, id);
      if (heroMeta == null) {
        break missingId;
      }

      id = R.id.heroOverview;
      MaterialTextView heroOverview = ViewBindings.findChildViewById(rootView, id);
      if (heroOverview == null) {
        break missingId;
      }

      id = R.id.heroTitle;
      MaterialTextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemHomeHeroBinding((FrameLayout) rootView, heroBackdrop, heroLogo, heroMeta,
          heroOverview, heroTitle);
    }
    // Converts the numeric ID left in id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
