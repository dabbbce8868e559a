/*
 * Gives the title detail screen's code typed references to the views of its layout, which has a
 * ConstraintLayout root. The layout includes three RecyclerView lists and a ChipGroup. Both
 * inflate overloads hand the inflated root to bind. bind resolves each required child by ID in a
 * fixed order and throws, naming the first one it cannot find. Otherwise it passes every view to
 * the private constructor. Instances keep no state beyond these final references.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * The private constructor means bind is the only source of instances, and bind has already checked
 * each view against null.
 */
public final class FragmentDetailBinding implements ViewBinding {
  /**
   * Same object that bind received, stored after a cast to ConstraintLayout and handed out
   * unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView audioSubsSummary;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final MaterialButton btnEpisodes;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnPlay;

  @NonNull
  public final MaterialButton btnTrailer;

  @NonNull
  public final MaterialTextView castHeader;

  @NonNull
  public final RecyclerView castList;

  @NonNull
  public final MaterialTextView genreBadge;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout metaRow;

  @NonNull
  public final MaterialTextView overview;

  @NonNull
  public final MaterialTextView ratingBadge;

  @NonNull
  public final MaterialTextView recommendationsHeader;

  @NonNull
  public final RecyclerView recommendationsList;

  @NonNull
  public final MaterialTextView runtimeBadge;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final ChipGroup versionFilters;

  @NonNull
  public final MaterialTextView versionsHeader;

  @NonNull
  public final RecyclerView versionsList;

  @NonNull
  public final MaterialTextView yearBadge;

  /**
   * Parameter order must match the call at the end of bind. Ten parameters are MaterialTextView,
   * four are MaterialButton and three are RecyclerView, so a swap within a type compiles but
   * attaches a field to the wrong view.
   */
  private FragmentDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView audioSubsSummary, @NonNull ImageView backdrop,
      @NonNull MaterialButton btnEpisodes, @NonNull MaterialButton btnFavorite,
      @NonNull MaterialButton btnPlay, @NonNull MaterialButton btnTrailer,
      @NonNull MaterialTextView castHeader, @NonNull RecyclerView castList,
      @NonNull MaterialTextView genreBadge, @NonNull ImageView logo,
      @NonNull LinearLayout metaRow, @NonNull MaterialTextView overview,
      @NonNull MaterialTextView ratingBadge, @NonNull MaterialTextView recommendationsHeader,
      @NonNull RecyclerView recommendationsList, @NonNull MaterialTextView runtimeBadge,
      @NonNull MaterialTextView title, @NonNull ChipGroup versionFilters,
      @NonNull MaterialTextView versionsHeader, @NonNull RecyclerView versionsList,
      @NonNull MaterialTextView yearBadge) {
    this.rootView = rootView;
    this.audioSubsSummary = audioSubsSummary;
    this.backdrop = backdrop;
    this.btnEpisodes = btnEpisodes;
    this.btnFavorite = btnFavorite;
    this.btnPlay = btnPlay;
    this.btnTrailer = btnTrailer;
    this.castHeader = castHeader;
    this.castList = castList;
    this.genreBadge = genreBadge;
    this.logo = logo;
    this.metaRow = metaRow;
    this.overview = overview;
    this.ratingBadge = ratingBadge;
    this.recommendationsHeader = recommendationsHeader;
    this.recommendationsList = recommendationsList;
    this.runtimeBadge = runtimeBadge;
    this.title = title;
    this.versionFilters = versionFilters;
    this.versionsHeader = versionsHeader;
    this.versionsList = versionsList;
    this.yearBadge = yearBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout so callers can use its layout API without casting.
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout attributes get no parent to build layout params
    // from; the caller attaches the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that inflate returns the inflated view itself rather than the parent.
    // The parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    // Falling out of this block happens only through a break. In that case id holds the ID of the
    // first absent view, and the code after the block turns it into an error.
    missingId: {
      // Updated before every lookup so that the error names the view that actually failed.
      id = R.id.audioSubsSummary;
      // Null when no descendant carries the ID or when rootView is not a ViewGroup. A match of the
      // wrong class throws ClassCastException at this assignment instead of reaching the null
      // check.
      MaterialTextView audioSubsSummary = ViewBindings.findChildViewById(rootView, id);
      if (audioSubsSummary == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.btnEpisodes;
      MaterialButton btnEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (btnEpisodes == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnTrailer;
      MaterialButton btnTrailer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrailer == null) {
        break missingId;
      }

      id = R.id.castHeader;
      MaterialTextView castHeader = ViewBindings.findChildViewById(rootView, id);
      if (castHeader == null) {
        break missingId;
      }

      // bind only locates this list. Nothing here sets an adapter or layout manager, and a
      // RecyclerView without them shows no items.
      id = R.id.castList;
      RecyclerView castList = ViewBindings.findChildViewById(rootView, id);
      if (castList == null) {
        break missingId;
      }

      id = R.id.genreBadge;
      MaterialTextView genreBadge = ViewBindings.findChildViewById(rootView, id);
      if (genreBadge == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.metaRow;
      LinearLayout metaRow = ViewBindings.findChildViewById(rootView, id);
      if (metaRow == null) {
        break missingId;
      }

      id = R.id.overview;
      MaterialTextView overview = ViewBindings.findChildViewById(rootView, id);
      if (overview == null) {
        break missingId;
      }

      id = R.id.ratingBadge;
      MaterialTextView ratingBadge = ViewBindings.findChildViewById(rootView, id);
      if (ratingBadge == null) {
        break missingId;
      }

      id = R.id.recommendationsHeader;
      MaterialTextView recommendationsHeader = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsHeader == null) {
        break missingId;
      }

      id = R.id.recommendationsList;
      RecyclerView recommendationsList = ViewBindings.findChildViewById(rootView, id);
      if (recommendationsList == null) {
        break missingId;
      }

      id = R.id.runtimeBadge;
      MaterialTextView runtimeBadge = ViewBindings.findChildViewById(rootView, id);
      if (runtimeBadge == null) {
        break missingId;
      }

      // If title and yearBadge were both absent, the error would name title, because it is checked
      // first.
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.versionFilters;
      ChipGroup versionFilters = ViewBindings.findChildViewById(rootView, id);
      if (versionFilters == null) {
        break missingId;
      }

      id = R.id.versionsHeader;
      MaterialTextView versionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (versionsHeader == null) {
        break missingId;
      }

      id = R.id.versionsList;
      RecyclerView versionsList = ViewBindings.findChildViewById(rootView, id);
      if (versionsList == null) {
        break missingId;
      }

      id = R.id.yearBadge;
      MaterialTextView yearBadge = ViewBindings.findChildViewById(rootView, id);
      if (yearBadge == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout, matching getRoot. Another root class
      // throws ClassCastException here even though every child was found.
      return new FragmentDetailBinding((ConstraintLayout) rootView, audioSubsSummary, backdrop,
          btnEpisodes, btnFavorite, btnPlay, btnTrailer, castHeader, castList, genreBadge, logo,
          metaRow, overview, ratingBadge, recommendationsHeader, recommendationsList, runtimeBadge,
          title, versionFilters, versionsHeader, versionsList, yearBadge);
    }
    // The resource name has the form package:id/entry, for example ending in id/yearBadge when
    // that is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means no caller ever receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
