/*
 * Wraps a card layout that holds a poster image, a title and episode text, and a linear progress
 * indicator. Both inflate overloads end in bind. bind resolves the four children by ID and either
 * returns a holder or throws naming the first one it could not find. The fields are final, so each
 * instance stays tied to the single view tree it was built from.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView episodeInfo;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialTextView title;

  private ItemContinueWatchingBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView episodeInfo, @NonNull ImageView poster,
      @NonNull LinearProgressIndicator progress, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.episodeInfo = episodeInfo;
    this.poster = poster;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.item_continue_watching, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContinueWatchingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookup order is episodeInfo, poster, progress, title; id is updated before each lookup, so
    // after a break it names exactly the view that was not found.
    missingId: {
      id = R.id.episodeInfo;
      MaterialTextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (episodeInfo == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.progress;
      // The view under this ID must be a LinearProgressIndicator or a subclass; a view of another
      // class makes this assignment throw ClassCastException rather than take the missing-view
      // path.
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a MaterialCardView for this cast to succeed.
      return new ItemContinueWatchingBinding((MaterialCardView) rootView, episodeInfo, poster,
          progress, title);
    }
    // Only reached through a break, so id always holds the ID of a view that was just found
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
