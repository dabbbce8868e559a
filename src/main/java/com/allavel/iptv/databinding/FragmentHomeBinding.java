/*
 * Gives the home layout a typed handle: a scroll container, a loading overlay and seven content
 * sections, six of them in pairs sharing one binding type. bind looks up each section's view under
 * the root and at once wraps it with that section type's own bind, so callers reach a section's
 * inner views through its field rather than by searching. inflate builds the view tree and
 * delegates to bind, and an instance exists only once every view has been found and every section
 * wrapped.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allavel.iptv.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the binding object built from the view with id hero, not that view, so its inner views
   * are reached through this field.
   */
  @NonNull
  public final ItemHomeHeroBinding hero;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final ItemHomeSectionBinding recentMoviesSection;

  @NonNull
  public final ItemHomeSectionBinding recentSeriesSection;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ItemHomeTrendingSectionBinding trendingMoviesSection;

  @NonNull
  public final ItemHomeTrendingSectionBinding trendingSeriesSection;

  /**
   * The two continue sections share one binding type, as do the two trending and the two recent
   * sections, so one method taking that type can fill either field of a pair.
   */
  @NonNull
  public final ItemHomeContinueSectionBinding watchedMoviesSection;

  @NonNull
  public final ItemHomeContinueSectionBinding watchedTvSection;

  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ItemHomeHeroBinding hero,
      @NonNull FrameLayout loadingOverlay, @NonNull ItemHomeSectionBinding recentMoviesSection,
      @NonNull ItemHomeSectionBinding recentSeriesSection, @NonNull NestedScrollView scrollView,
      @NonNull ItemHomeTrendingSectionBinding trendingMoviesSection,
      @NonNull ItemHomeTrendingSectionBinding trendingSeriesSection,
      @NonNull ItemHomeContinueSectionBinding watchedMoviesSection,
      @NonNull ItemHomeContinueSectionBinding watchedTvSection) {
    this.rootView = rootView;
    this.hero = hero;
    this.loadingOverlay = loadingOverlay;
    this.recentMoviesSection = recentMoviesSection;
    this.recentSeriesSection = recentSeriesSection;
    this.scrollView = scrollView;
    this.trendingMoviesSection = trendingMoviesSection;
    this.trendingSeriesSection = trendingSeriesSection;
    this.watchedMoviesSection = watchedMoviesSection;
    this.watchedTvSection = watchedTvSection;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Attaching happens only here, so attachToParent true with a null parent throws
      // NullPointerException; inflation above passed false, so the root is added exactly once.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so breaking out leaves it holding the first missing id in
    // this order, and no later view or section is searched.
    missingId: {
      id = R.id.hero;
      // Sections are fetched as plain View because only the nested bind needs their inner
      // structure; the null check comes first so a missing section reports its own id.
      View hero = ViewBindings.findChildViewById(rootView, id);
      if (hero == null) {
        break missingId;
      }
      // The nested bind runs before the next id is looked up, so any exception from it surfaces
      // here and loadingOverlay and the remaining views are never searched.
      ItemHomeHeroBinding binding_hero = ItemHomeHeroBinding.bind(hero);

      id = R.id.loadingOverlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.recentMoviesSection;
      View recentMoviesSection = ViewBindings.findChildViewById(rootView, id);
      if (recentMoviesSection == null) {
        break missingId;
      }
      ItemHomeSectionBinding binding_recentMoviesSection = ItemHomeSectionBinding.bind(recentMoviesSection);

      id = R.id.recentSeriesSection;
      View recentSeriesSection = ViewBindings.findChildViewById(rootView, id);
      if (recentSeriesSection == null) {
        break missingId;
      }
      // Same bind method as the recent-movies section, applied to a different found view, so the
      // two fields hold separate objects.
      ItemHomeSectionBinding binding_recentSeriesSection = ItemHomeSectionBinding.bind(recentSeriesSection);

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.trendingMoviesSection;
      View trendingMoviesSection = ViewBindings.findChildViewById(rootView, id);
      if (trendingMoviesSection == null) {
        break missingId;
      }
      ItemHomeTrendingSectionBinding binding_trendingMoviesSection = ItemHomeTrendingSectionBinding.bind(trendingMoviesSection);

      id = R.id.trendingSeriesSection;
      View trendingSeriesSection = ViewBindings.findChildViewById(rootView, id);
      if (trendingSeriesSection == null) {
        break missingId;
      }
      ItemHomeTrendingSectionBinding binding_trendingSeriesSection = ItemHomeTrendingSectionBinding.bind(trendingSeriesSection);

      id = R.id.watchedMoviesSection;
      View watchedMoviesSection = ViewBindings.findChildViewById(rootView, id);
      if (watchedMoviesSection == null) {
        break missingId;
      }
      ItemHomeContinueSectionBinding binding_watchedMoviesSection = ItemHomeContinueSectionBinding.bind(watchedMoviesSection);

      id = R.id.watchedTvSection;
      View watchedTvSection = ViewBindings.findChildViewById(rootView, id);
      if (watchedTvSection == null) {
        break missingId;
      }
      ItemHomeContinueSectionBinding binding_watchedTvSection = ItemHomeContinueSectionBinding.bind(watchedTvSection);

      // Reached only after all nine lookups and seven nested binds succeed; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      return new FragmentHomeBinding((FrameLayout) rootView, binding_hero, loadingOverlay,
          binding_recentMoviesSection, binding_recentSeriesSection, scrollView,
          binding_trendingMoviesSection, binding_trendingSeriesSection, binding_watchedMoviesSection,
          binding_watchedTvSection);
    }
    // A failed watchedTvSection lookup, for example, gives a message ending in id/watchedTvSection
    // rather than the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
