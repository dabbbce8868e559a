/*
 * Gives typed access to a card layout with a poster image, a title and a type badge. favoriteCard
 * is the root view itself, so favoriteCard and getRoot() refer to one object. inflate creates the
 * view and calls bind. bind checks poster, title and typeBadge by ID and throws with the first
 * missing ID's name.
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

public final class ItemFavoriteBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView favoriteCard;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView typeBadge;

  private ItemFavoriteBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView favoriteCard, @NonNull ImageView poster,
      @NonNull MaterialTextView title, @NonNull MaterialTextView typeBadge) {
    this.rootView = rootView;
    this.favoriteCard = favoriteCard;
    this.poster = poster;
    this.title = title;
    this.typeBadge = typeBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root keeps no container layout params.
   */
  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; any attaching is done below with addView.
    View root = inflater.inflate(R.layout.item_favorite, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // The root cast runs before any lookup, so a root that is not a MaterialCardView fails with
    // ClassCastException even when child IDs are also missing.
    missingId: {
      // id is not set here because this step cannot break out of the block; every break below
      // follows an assignment to id.
      MaterialCardView favoriteCard = (MaterialCardView) rootView;

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.typeBadge;
      MaterialTextView typeBadge = ViewBindings.findChildViewById(rootView, id);
      if (typeBadge == null) {
        break missingId;
      }

      // Passes the root twice: as the private rootView and as the public favoriteCard.
      return new ItemFavoriteBinding((MaterialCardView) rootView, favoriteCard, poster, title,
          typeBadge);
    }
    // Names the ID of the lookup that failed, for example typeBadge when poster and title were
    // found but typeBadge was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
