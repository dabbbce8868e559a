/*
 * Wraps the inflated profile layout in one object that holds typed references to the views the
 * screen needs. Five of those are rows, each wrapped in its own ItemProfileRowBinding. Both
 * inflate methods end in bind, and callers can also pass an existing tree straight to bind. bind
 * resolves every reference once, so later code reads fields instead of searching the tree again.
 * If a required view is absent, bind stops with a NullPointerException that names its resource.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * The constructor is private and only bind calls it, so any instance exists only after every
 * lookup has succeeded.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialTextView deviceCode;

  @NonNull
  public final CircularProgressIndicator loading;

  @NonNull
  public final ItemProfileRowBinding rowActiveConnections;

  @NonNull
  public final ItemProfileRowBinding rowMaxConnections;

  @NonNull
  public final ItemProfileRowBinding rowServer;

  @NonNull
  public final ItemProfileRowBinding rowStatus;

  @NonNull
  public final ItemProfileRowBinding rowUsername;

  @NonNull
  public final MaterialTextView title;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnLogout, @NonNull MaterialCardView card,
      @NonNull MaterialTextView deviceCode, @NonNull CircularProgressIndicator loading,
      @NonNull ItemProfileRowBinding rowActiveConnections,
      @NonNull ItemProfileRowBinding rowMaxConnections, @NonNull ItemProfileRowBinding rowServer,
      @NonNull ItemProfileRowBinding rowStatus, @NonNull ItemProfileRowBinding rowUsername,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnLogout = btnLogout;
    this.card = card;
    this.deviceCode = deviceCode;
    this.loading = loading;
    this.rowActiveConnections = rowActiveConnections;
    this.rowMaxConnections = rowMaxConnections;
    this.rowServer = rowServer;
    this.rowStatus = rowStatus;
    this.rowUsername = rowUsername;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container; use the
    // three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build layout parameters that suit that
    // parent without adding the view; the add is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id of the view that
      // was not found.
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.deviceCode;
      MaterialTextView deviceCode = ViewBindings.findChildViewById(rootView, id);
      if (deviceCode == null) {
        break missingId;
      }

      id = R.id.loading;
      CircularProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rowActiveConnections;
      // Each row is looked up as a plain View and then wrapped by ItemProfileRowBinding.bind,
      // which resolves that row's own inner views.
      View rowActiveConnections = ViewBindings.findChildViewById(rootView, id);
      if (rowActiveConnections == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_rowActiveConnections = ItemProfileRowBinding.bind(rowActiveConnections);

      id = R.id.rowMaxConnections;
      View rowMaxConnections = ViewBindings.findChildViewById(rootView, id);
      if (rowMaxConnections == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_rowMaxConnections = ItemProfileRowBinding.bind(rowMaxConnections);

      id = R.id.rowServer;
      View rowServer = ViewBindings.findChildViewById(rootView, id);
      if (rowServer == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_rowServer = ItemProfileRowBinding.bind(rowServer);

      id = R.id.rowStatus;
      View rowStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowStatus == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_rowStatus = ItemProfileRowBinding.bind(rowStatus);

      id = R.id.rowUsername;
      View rowUsername = ViewBindings.findChildViewById(rootView, id);
      if (rowUsername == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_rowUsername = ItemProfileRowBinding.bind(rowUsername);

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twelve references were found; the root cast happens here, after
      // every lookup.
      return new FragmentProfileBinding((ConstraintLayout) rootView, btnBack, btnLogout, card,
          deviceCode, loading, binding_rowActiveConnections, binding_rowMaxConnections,
          binding_rowServer, binding_rowStatus, binding_rowUsername, title);
    }
    // Converts the numeric id into its resource name, of the form package:id/entry, so a missing
    // title yields a message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
