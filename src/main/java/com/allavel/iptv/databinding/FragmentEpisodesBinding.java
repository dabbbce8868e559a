/*
 * Holds typed references to the episode screen's seven required views under a ConstraintLayout
 * root. inflate hands the root to bind, which either returns a filled binding or throws, naming
 * the first view it did not find.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * Layout para la pantalla de episodios.
 */
public final class FragmentEpisodesBinding implements ViewBinding {
  /**
   * Returned by getRoot as the same ConstraintLayout that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView episodesRecycler;

  @NonNull
  public final MaterialTextView errorText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView seasonsRecycler;

  @NonNull
  public final MaterialTextView seriesTitle;

  /**
   * Two RecyclerView and two MaterialTextView parameters share a type each, so their order must
   * match the call in bind, or the lists or texts would be crossed.
   */
  private FragmentEpisodesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backdrop,
      @NonNull ImageButton btnBack, @NonNull RecyclerView episodesRecycler,
      @NonNull MaterialTextView errorText, @NonNull ProgressBar loading,
      @NonNull RecyclerView seasonsRecycler, @NonNull MaterialTextView seriesTitle) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.btnBack = btnBack;
    this.episodesRecycler = episodesRecycler;
    this.errorText = errorText;
    this.loading = loading;
    this.seasonsRecycler = seasonsRecycler;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the inflated view, which bind needs, instead of the
    // parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_episodes, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodesBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    // Only a break leaves this block without returning. After it, id names the first view that was
    // not found.
    missingId: {
      // Assigned before each lookup so the error message reports the view that failed.
      id = R.id.backdrop;
      // Null if no descendant has the ID or rootView is not a ViewGroup. A match of another class
      // throws ClassCastException instead.
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.episodesRecycler;
      RecyclerView episodesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (episodesRecycler == null) {
        break missingId;
      }

      id = R.id.errorText;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.seasonsRecycler;
      RecyclerView seasonsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (seasonsRecycler == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      MaterialTextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Another class throws ClassCastException here.
      return new FragmentEpisodesBinding((ConstraintLayout) rootView, backdrop, btnBack,
          episodesRecycler, errorText, loading, seasonsRecycler, seriesTitle);
    }
    // The message ends with the entry name, for example id/seriesTitle when that view is the one
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
