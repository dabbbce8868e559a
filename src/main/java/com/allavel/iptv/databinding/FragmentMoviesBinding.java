/*
 * Binds the movies screen layout. inflate builds R.layout.fragment_movies, and bind looks up five
 * required children under the ConstraintLayout root: two RecyclerView lists, a Guideline, a
 * TextView and a ProgressBar. Each lookup sets id before searching, so the single exit after the
 * labeled block can report which view was absent. Instances exist only through bind, which makes
 * every public field non-null.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allavel.iptv.R;

public final class FragmentMoviesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final Guideline categoriesGuideline;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final ProgressBar loadingIndicator;

  private FragmentMoviesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView categories, @NonNull Guideline categoriesGuideline,
      @NonNull RecyclerView grid, @NonNull TextView itemCount,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.categories = categories;
    this.categoriesGuideline = categoriesGuideline;
    this.grid = grid;
    this.itemCount = itemCount;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached and, if attachToParent is true, adds the root to parent afterwards; a
   * null parent with true fails at addView.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // The only state carried from the labeled block to the error path: the id being searched when
    // the block was left.
    int id;
    missingId: {
      // Searches run categories, categoriesGuideline, grid, itemCount, loadingIndicator; with the
      // first three present and itemCount absent, id stays R.id.itemCount and loadingIndicator is
      // never searched.
      id = R.id.categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.categoriesGuideline;
      Guideline categoriesGuideline = ViewBindings.findChildViewById(rootView, id);
      if (categoriesGuideline == null) {
        break missingId;
      }

      id = R.id.grid;
      // findChildViewById is generic, so a view under this id that is not a RecyclerView throws
      // ClassCastException at this assignment rather than returning null.
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.itemCount;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; any other type
      // throws ClassCastException here.
      return new FragmentMoviesBinding((ConstraintLayout) rootView, categories, categoriesGuideline,
          grid, itemCount, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
