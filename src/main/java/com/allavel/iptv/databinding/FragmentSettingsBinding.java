/*
 * Gives typed access to the settings screen's two views, a list and a title, inside a
 * ConstraintLayout root. Inflation and binding follow the same path as the other bindings:
 * inflate, optionally add to the parent, then bind.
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

import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final MaterialTextView title;

  /**
   * Private, so only bind can create an instance, after both views are found.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView settingsList, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.settingsList = settingsList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; parent must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The list is looked up first, so if both views are missing, the message names the list.
      id = R.id.settingsList;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after both lookups, so a wrong root type surfaces as a
      // ClassCastException rather than a missing-view error.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, settingsList, title);
    }
    // Turns the id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
