/*
 * Binds item_season. inflate builds the card and passes it to bind. bind casts the root to
 * MaterialCardView and looks up the seasonLabel text view inside it. A root of another type throws
 * ClassCastException. A missing label throws NullPointerException with the label's resource name.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * One season tab. seasonCard and the root are the same object.
 */
public final class ItemSeasonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView seasonCard;

  @NonNull
  public final MaterialTextView seasonLabel;

  private ItemSeasonBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView seasonCard, @NonNull MaterialTextView seasonLabel) {
    this.rootView = rootView;
    this.seasonCard = seasonCard;
    this.seasonLabel = seasonLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the card itself rather than the parent.
    View root = inflater.inflate(R.layout.item_season, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonBinding bind(@NonNull View rootView) {
    // id is set just before each lookup so the failure path can name it; here only seasonLabel can
    // be missing.
    int id;
    missingId: {
      // seasonCard is the root itself, so it needs no lookup.
      MaterialCardView seasonCard = (MaterialCardView) rootView;

      id = R.id.seasonLabel;
      MaterialTextView seasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (seasonLabel == null) {
        break missingId;
      }

      return new ItemSeasonBinding((MaterialCardView) rootView, seasonCard, seasonLabel);
    }
    // getResourceName turns the stored id into a readable name; this line runs only after a failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
