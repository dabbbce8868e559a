/*
 * Binds one channel list item, a LinearLayout with a name, a current-program text and a logo
 * image, to typed fields. Either inflate method creates the tree and hands it to bind, which
 * resolves the three children in order. bind fails fast on the first missing one.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * Only bind creates instances, so each field refers to a child that was found.
 */
public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView channelName;

  @NonNull
  public final MaterialTextView currentProgram;

  @NonNull
  public final ImageView logo;

  private ItemChannelBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView channelName, @NonNull MaterialTextView currentProgram,
      @NonNull ImageView logo) {
    this.rootView = rootView;
    this.channelName = channelName;
    this.currentProgram = currentProgram;
    this.logo = logo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so suitable layout parameters are built; attaching is a separate
    // step that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is updated before each lookup so the error path below reports the child that failed.
      id = R.id.channelName;
      MaterialTextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.currentProgram;
      MaterialTextView currentProgram = ViewBindings.findChildViewById(rootView, id);
      if (currentProgram == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The LinearLayout cast follows the lookups, so a different root type throws a
      // ClassCastException instead of the missing-view error.
      return new ItemChannelBinding((LinearLayout) rootView, channelName, currentProgram, logo);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
