/*
 * Holds direct references to the four text views of an item_version row, so a caller fills the row
 * without repeated lookups. inflate creates the layout, adds it to the parent if asked, and hands
 * the root to bind. bind looks up each child by ID in a fixed order and builds the holder only
 * when all four are found.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * One row of the version picker: quality, language, subtitles and the source name.
 */
public final class ItemVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView language;

  @NonNull
  public final MaterialTextView quality;

  @NonNull
  public final MaterialTextView source;

  @NonNull
  public final MaterialTextView subtitle;

  private ItemVersionBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView language,
      @NonNull MaterialTextView quality, @NonNull MaterialTextView source,
      @NonNull MaterialTextView subtitle) {
    this.rootView = rootView;
    this.language = language;
    this.quality = quality;
    this.source = source;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the row itself rather than the
    // parent, so bind receives the row's LinearLayout. Attaching then happens by hand, and with
    // attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVersionBinding bind(@NonNull View rootView) {
    // The first missing view breaks out so its ID can be reported.
    int id;
    missingId: {
      id = R.id.language;
      MaterialTextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.quality;
      MaterialTextView quality = ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.source;
      MaterialTextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ItemVersionBinding((LinearLayout) rootView, language, quality, source, subtitle);
    }
    // id still holds the last ID tried, which is the first one not found. For example, if language
    // and quality exist but source does not, the message carries the resource name of R.id.source.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
