/*
 * Binds the main home screen layout: inflate builds R.layout.fragment_main_home, and bind resolves
 * a header view and a RecyclerView of rows beneath the ConstraintLayout root. The header is
 * wrapped in its own ViewHomeHeaderBinding, so callers reach its children through the header field
 * rather than through this class.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allavel.iptv.R;

public final class FragmentMainHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding built from the child found under R.id.header, not the View itself.
   */
  @NonNull
  public final ViewHomeHeaderBinding header;

  @NonNull
  public final RecyclerView rows;

  private FragmentMainHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewHomeHeaderBinding header, @NonNull RecyclerView rows) {
    this.rootView = rootView;
    this.header = header;
    this.rows = rows;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the parent only supplies layout parameters; attachToParent true adds the
   * root afterwards and requires a non-null parent.
   */
  @NonNull
  public static FragmentMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before rows is searched, so anything it throws surfaces ahead of a
      // missing-rows error.
      ViewHomeHeaderBinding binding_header = ViewHomeHeaderBinding.bind(header);

      id = R.id.rows;
      RecyclerView rows = ViewBindings.findChildViewById(rootView, id);
      if (rows == null) {
        break missingId;
      }

      return new FragmentMainHomeBinding((ConstraintLayout) rootView, binding_header, rows);
    }
    // Reached only through a break; id then names whichever of header or rows was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
