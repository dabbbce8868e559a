/*
 * Binds a content tile, a MaterialCardView with a poster image, a title and two badge texts, to
 * typed fields. Both inflate methods pass the tree to bind. Unlike the other child fields, card is
 * taken from the root itself, so only the four inner views can trigger the missing-view error.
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

public final class ItemContentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, so there are two names for one card.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final MaterialTextView qualityBadge;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView versionsBadge;

  /**
   * Receives the root twice, as rootView and as card, because bind passes the same view for both.
   */
  private ItemContentBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull ImageView poster, @NonNull MaterialTextView qualityBadge,
      @NonNull MaterialTextView title, @NonNull MaterialTextView versionsBadge) {
    this.rootView = rootView;
    this.card = card;
    this.poster = poster;
    this.qualityBadge = qualityBadge;
    this.title = title;
    this.versionsBadge = versionsBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used to build layout parameters; when attachToParent is true it must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.item_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Cast instead of looked up because ViewBindings.findChildViewById searches only below the
      // given view, so it would not find the root; a root of another type throws a
      // ClassCastException here, before any lookup.
      MaterialCardView card = (MaterialCardView) rootView;

      // id is first assigned here, before any break, so the error path always has a defined id.
      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.qualityBadge;
      MaterialTextView qualityBadge = ViewBindings.findChildViewById(rootView, id);
      if (qualityBadge == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.versionsBadge;
      MaterialTextView versionsBadge = ViewBindings.findChildViewById(rootView, id);
      if (versionsBadge == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as card.
      return new ItemContentBinding((MaterialCardView) rootView, card, poster, qualityBadge, title,
          versionsBadge);
    }
    // Only the four looked-up views can reach this line, and their id becomes a resource name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
