/*
 * Binds the search screen's layout to typed fields: an input with its icon and card, a results
 * grid, a loading indicator, and two text views for the empty and no-result states. Both inflate
 * methods delegate to bind, which resolves all seven views in field order. bind fails on the first
 * view it cannot find.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * Instances come only from bind through the private constructor, so each public field refers to a
 * view that was actually found.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView emptyHint;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final CircularProgressIndicator loader;

  @NonNull
  public final MaterialTextView noResult;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView emptyHint, @NonNull RecyclerView grid,
      @NonNull CircularProgressIndicator loader, @NonNull MaterialTextView noResult,
      @NonNull MaterialCardView searchCard, @NonNull ImageView searchIcon,
      @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.emptyHint = emptyHint;
    this.grid = grid;
    this.loader = loader;
    this.noResult = noResult;
    this.searchCard = searchCard;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no parent-specific layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to derive layout parameters; attaching happens in the next
    // step, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Each assignment to id precedes its lookup, which keeps the failing id available to the
      // error path after a break.
      id = R.id.emptyHint;
      MaterialTextView emptyHint = ViewBindings.findChildViewById(rootView, id);
      if (emptyHint == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.loader;
      CircularProgressIndicator loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.noResult;
      MaterialTextView noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.searchCard;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // Only reached when none of the seven lookups broke out of the block.
      return new FragmentSearchBinding((ConstraintLayout) rootView, emptyHint, grid, loader,
          noResult, searchCard, searchIcon, searchInput);
    }
    // The numeric id is turned into a readable resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
