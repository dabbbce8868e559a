/*
 * Gives the favorites layout a typed handle, so the back button, four filter chips and their
 * group, the list, an empty-state text and a title are fields rather than repeated lookups. Either
 * inflate method builds the view tree and passes its root to bind. bind resolves every child by id
 * and only then calls the private constructor, so a returned object always holds all nine views,
 * and a layout lacking any of them makes bind throw.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class FragmentFavoritesBinding implements ViewBinding {
  /**
   * Outermost view of the layout, reached only through getRoot; bind casts the view it receives to
   * this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipLive;

  @NonNull
  public final Chip chipMovies;

  @NonNull
  public final Chip chipSeries;

  @NonNull
  public final MaterialTextView emptyText;

  @NonNull
  public final RecyclerView favoritesRecycler;

  @NonNull
  public final ChipGroup filterChips;

  @NonNull
  public final MaterialTextView title;

  private FragmentFavoritesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Chip chipAll, @NonNull Chip chipLive, @NonNull Chip chipMovies,
      @NonNull Chip chipSeries, @NonNull MaterialTextView emptyText,
      @NonNull RecyclerView favoritesRecycler, @NonNull ChipGroup filterChips,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipAll = chipAll;
    this.chipLive = chipLive;
    this.chipMovies = chipMovies;
    this.chipSeries = chipSeries;
    this.emptyText = emptyText;
    this.favoritesRecycler = favoritesRecycler;
    this.filterChips = filterChips;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can become layout parameters;
    // attaching always happens in the next step, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the first view
    // in this order that was not found, and the views after it are never looked up.
    missingId: {
      id = R.id.btnBack;
      // The lookup returns whatever view has this id; if that view is not an ImageButton, the
      // assignment throws ClassCastException instead of taking the missing-id path.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chipAll;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipLive;
      Chip chipLive = ViewBindings.findChildViewById(rootView, id);
      if (chipLive == null) {
        break missingId;
      }

      id = R.id.chipMovies;
      Chip chipMovies = ViewBindings.findChildViewById(rootView, id);
      if (chipMovies == null) {
        break missingId;
      }

      id = R.id.chipSeries;
      Chip chipSeries = ViewBindings.findChildViewById(rootView, id);
      if (chipSeries == null) {
        break missingId;
      }

      id = R.id.emptyText;
      MaterialTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.favoritesRecycler;
      RecyclerView favoritesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (favoritesRecycler == null) {
        break missingId;
      }

      id = R.id.filterChips;
      ChipGroup filterChips = ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentFavoritesBinding((ConstraintLayout) rootView, btnBack, chipAll, chipLive,
          chipMovies, chipSeries, emptyText, favoritesRecycler, filterChips, title);
    }
    // getResourceName turns the numeric id into its package:id/entry form, so a failed chipLive
    // lookup gives a message ending in id/chipLive instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
