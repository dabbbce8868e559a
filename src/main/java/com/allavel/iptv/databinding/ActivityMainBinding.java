/*
 * Binds the views of the activity_main layout to typed fields, so callers reach the sidebar menu
 * items, the navigation host and the splash overlay without looking them up by id. inflate creates
 * the layout and hands its root to bind. bind looks up every required view, checking each for
 * null, and only then calls the private constructor. If any view is missing, bind throws a
 * NullPointerException naming that view's resource.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allavel.iptv.R;
import com.allavel.iptv.ui.views.HomeMenuItem;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The top view of the layout. bind casts the view it is given to FrameLayout, so the layout's
   * root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HomeMenuItem menuAccount;

  @NonNull
  public final HomeMenuItem menuClearHistory;

  @NonNull
  public final HomeMenuItem menuFavorites;

  @NonNull
  public final HomeMenuItem menuHome;

  @NonNull
  public final HomeMenuItem menuMovies;

  @NonNull
  public final HomeMenuItem menuProfile;

  @NonNull
  public final HomeMenuItem menuSearch;

  @NonNull
  public final HomeMenuItem menuSeries;

  @NonNull
  public final HomeMenuItem menuSettings;

  @NonNull
  public final HomeMenuItem menuSync;

  @NonNull
  public final HomeMenuItem menuTv;

  @NonNull
  public final FragmentContainerView navHost;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root rather than
   * by searching for a child.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final View sidebarBlur;

  @NonNull
  public final View sidebarGradient;

  @NonNull
  public final LinearLayoutCompat sidebarMenu;

  @NonNull
  public final FrameLayout splashOverlay;

  @NonNull
  public final ProgressBar splashSpinner;

  @NonNull
  public final TextView splashStatus;

  /**
   * Private so that instances come only from bind, which ensures every argument was found and is
   * non-null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull HomeMenuItem menuAccount,
      @NonNull HomeMenuItem menuClearHistory, @NonNull HomeMenuItem menuFavorites,
      @NonNull HomeMenuItem menuHome, @NonNull HomeMenuItem menuMovies,
      @NonNull HomeMenuItem menuProfile, @NonNull HomeMenuItem menuSearch,
      @NonNull HomeMenuItem menuSeries, @NonNull HomeMenuItem menuSettings,
      @NonNull HomeMenuItem menuSync, @NonNull HomeMenuItem menuTv,
      @NonNull FragmentContainerView navHost, @NonNull FrameLayout rootLayout,
      @NonNull View sidebarBlur, @NonNull View sidebarGradient,
      @NonNull LinearLayoutCompat sidebarMenu, @NonNull FrameLayout splashOverlay,
      @NonNull ProgressBar splashSpinner, @NonNull TextView splashStatus) {
    this.rootView = rootView;
    this.menuAccount = menuAccount;
    this.menuClearHistory = menuClearHistory;
    this.menuFavorites = menuFavorites;
    this.menuHome = menuHome;
    this.menuMovies = menuMovies;
    this.menuProfile = menuProfile;
    this.menuSearch = menuSearch;
    this.menuSeries = menuSeries;
    this.menuSettings = menuSettings;
    this.menuSync = menuSync;
    this.menuTv = menuTv;
    this.navHost = navHost;
    this.rootLayout = rootLayout;
    this.sidebarBlur = sidebarBlur;
    this.sidebarGradient = sidebarGradient;
    this.sidebarMenu = sidebarMenu;
    this.splashOverlay = splashOverlay;
    this.splashSpinner = splashSpinner;
    this.splashStatus = splashStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is attached nowhere and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand afterwards, because with true LayoutInflater.inflate would
    // return the parent instead of the new root, and bind needs the root. Passing the parent still
    // lets the inflater build layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.menuAccount;
      // If a view with this id exists but has another class, the assignment fails with
      // ClassCastException before the null check is reached.
      HomeMenuItem menuAccount = ViewBindings.findChildViewById(rootView, id);
      if (menuAccount == null) {
        break missingId;
      }

      id = R.id.menuClearHistory;
      HomeMenuItem menuClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (menuClearHistory == null) {
        // Example: if menuAccount is present and menuClearHistory is absent, the break happens
        // here while id still holds R.id.menuClearHistory, and that id is what the error names.
        break missingId;
      }

      id = R.id.menuFavorites;
      HomeMenuItem menuFavorites = ViewBindings.findChildViewById(rootView, id);
      if (menuFavorites == null) {
        break missingId;
      }

      id = R.id.menuHome;
      HomeMenuItem menuHome = ViewBindings.findChildViewById(rootView, id);
      if (menuHome == null) {
        break missingId;
      }

      id = R.id.menuMovies;
      HomeMenuItem menuMovies = ViewBindings.findChildViewById(rootView, id);
      if (menuMovies == null) {
        break missingId;
      }

      id = R.id.menuProfile;
      HomeMenuItem menuProfile = ViewBindings.findChildViewById(rootView, id);
      if (menuProfile == null) {
        break missingId;
      }

      id = R.id.menuSearch;
      HomeMenuItem menuSearch = ViewBindings.findChildViewById(rootView, id);
      if (menuSearch == null) {
        break missingId;
      }

      id = R.id.menuSeries;
      HomeMenuItem menuSeries = ViewBindings.findChildViewById(rootView, id);
      if (menuSeries == null) {
        break missingId;
      }

      id = R.id.menuSettings;
      HomeMenuItem menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menuSync;
      HomeMenuItem menuSync = ViewBindings.findChildViewById(rootView, id);
      if (menuSync == null) {
        break missingId;
      }

      id = R.id.menuTv;
      HomeMenuItem menuTv = ViewBindings.findChildViewById(rootView, id);
      if (menuTv == null) {
        break missingId;
      }

      id = R.id.nav_host;
      FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
      if (navHost == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, because findChildViewById searches only inside
      // the view it starts from. A root that is not a FrameLayout fails here with
      // ClassCastException, after the earlier lookups have succeeded.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.sidebarBlur;
      View sidebarBlur = ViewBindings.findChildViewById(rootView, id);
      if (sidebarBlur == null) {
        break missingId;
      }

      id = R.id.sidebarGradient;
      View sidebarGradient = ViewBindings.findChildViewById(rootView, id);
      if (sidebarGradient == null) {
        break missingId;
      }

      id = R.id.sidebarMenu;
      LinearLayoutCompat sidebarMenu = ViewBindings.findChildViewById(rootView, id);
      if (sidebarMenu == null) {
        break missingId;
      }

      id = R.id.splashOverlay;
      FrameLayout splashOverlay = ViewBindings.findChildViewById(rootView, id);
      if (splashOverlay == null) {
        break missingId;
      }

      id = R.id.splashSpinner;
      ProgressBar splashSpinner = ViewBindings.findChildViewById(rootView, id);
      if (splashSpinner == null) {
        break missingId;
      }

      id = R.id.splashStatus;
      TextView splashStatus = ViewBindings.findChildViewById(rootView, id);
      if (splashStatus == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. Returning from inside the labelled block is what
      // skips the error path below.
      return new ActivityMainBinding((FrameLayout) rootView, menuAccount, menuClearHistory,
          menuFavorites, menuHome, menuMovies, menuProfile, menuSearch, menuSeries, menuSettings,
          menuSync, menuTv, navHost, rootLayout, sidebarBlur, sidebarGradient, sidebarMenu,
          splashOverlay, splashSpinner, splashStatus);
    }
    // id still holds the value from the failing lookup, so getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that lacks a required view, so bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
