/*
 * Binds the live TV screen layout to typed view references. inflate builds the tree from
 * R.layout.fragment_live_tv and hands it to bind. bind resolves five required children by id and
 * passes them, with the ConstraintLayout root, to the private constructor. Instances come only
 * from bind, so every public field is non-null once construction succeeds, and callers reach the
 * root through getRoot.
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

public final class FragmentLiveTvBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose override narrows the View return type declared by
   * ViewBinding to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline categoriesGuideline;

  @NonNull
  public final RecyclerView categoriesList;

  @NonNull
  public final TextView channelCount;

  @NonNull
  public final RecyclerView channelGrid;

  @NonNull
  public final ProgressBar loadingIndicator;

  private FragmentLiveTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline categoriesGuideline, @NonNull RecyclerView categoriesList,
      @NonNull TextView channelCount, @NonNull RecyclerView channelGrid,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.categoriesGuideline = categoriesGuideline;
    this.categoriesList = categoriesList;
    this.channelCount = channelCount;
    this.channelGrid = channelGrid;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached, so parent, when given, only supplies layout parameters;
   * attachToParent true then adds the root by hand and needs a non-null parent, or addView throws
   * a NullPointerException.
   */
  @NonNull
  public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveTvBinding bind(@NonNull View rootView) {
    // Holds the id most recently searched for, so after a break it names the first child that was
    // not found.
    int id;
    missingId: {
      // Lookups run in this fixed order; if the guideline and categoriesList exist but
      // channelCount does not, the block breaks with id equal to R.id.channelCount and the last
      // two ids are never searched.
      id = R.id.categoriesGuideline;
      Guideline categoriesGuideline = ViewBindings.findChildViewById(rootView, id);
      if (categoriesGuideline == null) {
        break missingId;
      }

      id = R.id.categoriesList;
      RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.channelCount;
      TextView channelCount = ViewBindings.findChildViewById(rootView, id);
      if (channelCount == null) {
        break missingId;
      }

      id = R.id.channelGrid;
      RecyclerView channelGrid = ViewBindings.findChildViewById(rootView, id);
      if (channelGrid == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a ConstraintLayout.
      return new FragmentLiveTvBinding((ConstraintLayout) rootView, categoriesGuideline,
          categoriesList, channelCount, channelGrid, loadingIndicator);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full name, such
    // as one ending in id/channelCount, so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
