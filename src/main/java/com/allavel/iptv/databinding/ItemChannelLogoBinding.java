/*
 * Binds a channel item laid out as a MaterialCardView that holds a logo image and two text views,
 * one for the channel name and one for the current program. inflate creates the tree, optionally
 * adds it to the parent, and then calls bind. bind finds the three children and returns a holder
 * whose root is the card.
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

/**
 * The private constructor limits creation to bind, so no instance exists with an unresolved child.
 */
public final class ItemChannelLogoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView channelLogo;

  @NonNull
  public final MaterialTextView channelName;

  @NonNull
  public final MaterialTextView currentProgram;

  private ItemChannelLogoBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView channelLogo, @NonNull MaterialTextView channelName,
      @NonNull MaterialTextView currentProgram) {
    this.rootView = rootView;
    this.channelLogo = channelLogo;
    this.channelName = channelName;
    this.currentProgram = currentProgram;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelLogoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the card gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides the layout parameters here; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_channel_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelLogoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The logo is checked first, then the name, then the program; id carries the id last tried
      // into the error path.
      id = R.id.channelLogo;
      ImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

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

      // Reached only after all three lookups succeed; a root that is not a MaterialCardView throws
      // a ClassCastException here.
      return new ItemChannelLogoBinding((MaterialCardView) rootView, channelLogo, channelName,
          currentProgram);
    }
    // Resolves the id to a resource name so the message identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
