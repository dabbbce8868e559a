/*
 * Gives typed access to a card layout with a thumbnail image and title, plot and duration texts.
 * episodeCard is not looked up by ID: it is the root view itself, so episodeCard and getRoot()
 * return the same object. bind checks duration, plot, thumbnail and title in that order and throws
 * naming the first absent one.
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

public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView duration;

  @NonNull
  public final MaterialCardView episodeCard;

  @NonNull
  public final MaterialTextView plot;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final MaterialTextView title;

  private ItemEpisodeBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView duration,
      @NonNull MaterialCardView episodeCard, @NonNull MaterialTextView plot,
      @NonNull ImageView thumbnail, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.duration = duration;
    this.episodeCard = episodeCard;
    this.plot = plot;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container layout params are applied to the root.
   */
  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step; passing false here only lets a non-null parent supply
    // layout params.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // If both plot and title are missing, plot is reported, because it is checked first and the
    // block is left at the first failure.
    missingId: {
      id = R.id.duration;
      MaterialTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // Reuses the root instead of searching by ID, so this step never takes the missing-view
      // path; a root that is not a MaterialCardView throws ClassCastException here, before plot,
      // thumbnail and title are checked.
      MaterialCardView episodeCard = (MaterialCardView) rootView;

      id = R.id.plot;
      MaterialTextView plot = ViewBindings.findChildViewById(rootView, id);
      if (plot == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as episodeCard.
      return new ItemEpisodeBinding((MaterialCardView) rootView, duration, episodeCard, plot,
          thumbnail, title);
    }
    // The message carries the full resource name for the ID left in id by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
