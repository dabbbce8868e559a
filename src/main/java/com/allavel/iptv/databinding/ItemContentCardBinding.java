/*
 * Holds typed references to a card layout's root and its poster image and two text badges, so
 * callers skip repeated ID lookups. Both inflate overloads pass the new view to bind. bind
 * resolves each child once and builds the holder. Callers then read the public fields or call
 * getRoot.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemContentCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final MaterialTextView ratingBadge;

  @NonNull
  public final MaterialTextView versionBadge;

  private ItemContentCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView poster,
      @NonNull MaterialTextView ratingBadge, @NonNull MaterialTextView versionBadge) {
    this.rootView = rootView;
    this.poster = poster;
    this.ratingBadge = ratingBadge;
    this.versionBadge = versionBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ItemContentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; a non-null parent still supplies
    // the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_content_card, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Views are checked in the order poster, ratingBadge, versionBadge, and id always holds the
    // last one tried; if ratingBadge and versionBadge are both absent, the message names
    // ratingBadge.
    missingId: {
      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.ratingBadge;
      MaterialTextView ratingBadge = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadge == null) {
        break missingId;
      }

      id = R.id.versionBadge;
      MaterialTextView versionBadge = ViewBindings.findChildViewById(rootView, id);
      if (versionBadge == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; any other root type throws
      // ClassCastException here.
      return new ItemContentCardBinding((MaterialCardView) rootView, poster, ratingBadge,
          versionBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
