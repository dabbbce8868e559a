/*
 * Binds item_trending. bind looks up the poster image, the rankNumber view and the trendingCard by
 * id under the FrameLayout root, in that order. The first view it cannot find ends binding with a
 * NullPointerException that names its id. inflate builds the layout unattached, adds it to the
 * parent only on request, then binds it.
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

import com.google.android.material.card.MaterialCardView;
import com.allavel.iptv.R;
import com.allavel.iptv.ui.views.StrokedTextView;

/**
 * One trending card: the rank number beside the poster card.
 */
public final class ItemTrendingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final StrokedTextView rankNumber;

  @NonNull
  public final MaterialCardView trendingCard;

  private ItemTrendingBinding(@NonNull FrameLayout rootView, @NonNull ImageView poster,
      @NonNull StrokedTextView rankNumber, @NonNull MaterialCardView trendingCard) {
    this.rootView = rootView;
    this.poster = poster;
    this.rankNumber = rankNumber;
    this.trendingCard = trendingCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the card root rather than the parent.
    View root = inflater.inflate(R.layout.item_trending, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrendingBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error after the labeled block can name
    // whichever lookup failed.
    int id;
    missingId: {
      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.rankNumber;
      // findChildViewById is generic, so the result takes its type from this variable; a view with
      // this id but of another class fails with ClassCastException.
      StrokedTextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      id = R.id.trendingCard;
      MaterialCardView trendingCard = ViewBindings.findChildViewById(rootView, id);
      if (trendingCard == null) {
        break missingId;
      }

      // The root is cast unchecked; a layout whose root is not a FrameLayout throws
      // ClassCastException here.
      return new ItemTrendingBinding((FrameLayout) rootView, poster, rankNumber, trendingCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
