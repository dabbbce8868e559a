/*
 * Binds the multiscreen layout, whose ConstraintLayout root holds three Media3 PlayerView
 * instances with FrameLayout containers and border views, many MaterialButton controls, two
 * RecyclerView lists, a LinearLayout, a FrameLayout overlay, a MaterialTextView and a
 * CircularProgressIndicator. inflate builds R.layout.fragment_multiscreen and hands the tree to
 * bind. bind searches for each required child by id in alphabetical order of name and stops at the
 * first one missing. A successful bind passes every view, plus the root, to the private
 * constructor, so each public field is non-null for the life of the instance. The root is stored
 * twice, as rootView for getRoot and as multiRoot, and both refer to the same object.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class FragmentMultiscreenBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose override narrows the View return type of
   * ViewBinding to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three border fields are typed only as View, so bind accepts any view class under those
   * ids; only absence makes it fail.
   */
  @NonNull
  public final View border1;

  @NonNull
  public final View border2;

  @NonNull
  public final View border3;

  @NonNull
  public final MaterialButton channelBtn1;

  @NonNull
  public final MaterialButton channelBtn2;

  @NonNull
  public final MaterialButton channelBtn3;

  @NonNull
  public final RecyclerView channelSelectorList;

  @NonNull
  public final FrameLayout channelSelectorOverlay;

  @NonNull
  public final MaterialButton layoutBtn1;

  @NonNull
  public final MaterialButton layoutBtn2;

  @NonNull
  public final MaterialButton layoutBtn3;

  @NonNull
  public final MaterialButton layoutBtn4;

  @NonNull
  public final LinearLayout layoutSelector;

  /**
   * Never searched for: bind assigns the root itself, so this field and getRoot always return the
   * same object, and the root's own id is not checked.
   */
  @NonNull
  public final ConstraintLayout multiRoot;

  @NonNull
  public final FrameLayout player1Container;

  @NonNull
  public final FrameLayout player2Container;

  @NonNull
  public final FrameLayout player3Container;

  /**
   * bind only locates these PlayerView instances and sets nothing on them, so each starts with
   * whatever the layout configures.
   */
  @NonNull
  public final PlayerView playerView1;

  @NonNull
  public final PlayerView playerView2;

  @NonNull
  public final PlayerView playerView3;

  @NonNull
  public final RecyclerView selectorCategories;

  @NonNull
  public final MaterialButton selectorClose;

  @NonNull
  public final CircularProgressIndicator selectorLoading;

  @NonNull
  public final MaterialTextView selectorTitle;

  /**
   * tabLive, tabMovies and tabSeries are plain MaterialButton references; bind sets no listeners
   * or checked state on them.
   */
  @NonNull
  public final MaterialButton tabLive;

  @NonNull
  public final MaterialButton tabMovies;

  @NonNull
  public final MaterialButton tabSeries;

  /**
   * Parameter order matches the field order and the single call in bind. With many same-typed
   * neighbours, such as the run of MaterialButton arguments, swapping two would still compile, so
   * any edit must keep the constructor, its call and the fields aligned.
   */
  private FragmentMultiscreenBinding(@NonNull ConstraintLayout rootView, @NonNull View border1,
      @NonNull View border2, @NonNull View border3, @NonNull MaterialButton channelBtn1,
      @NonNull MaterialButton channelBtn2, @NonNull MaterialButton channelBtn3,
      @NonNull RecyclerView channelSelectorList, @NonNull FrameLayout channelSelectorOverlay,
      @NonNull MaterialButton layoutBtn1, @NonNull MaterialButton layoutBtn2,
      @NonNull MaterialButton layoutBtn3, @NonNull MaterialButton layoutBtn4,
      @NonNull LinearLayout layoutSelector, @NonNull ConstraintLayout multiRoot,
      @NonNull FrameLayout player1Container, @NonNull FrameLayout player2Container,
      @NonNull FrameLayout player3Container, @NonNull PlayerView playerView1,
      @NonNull PlayerView playerView2, @NonNull PlayerView playerView3,
      @NonNull RecyclerView selectorCategories, @NonNull MaterialButton selectorClose,
      @NonNull CircularProgressIndicator selectorLoading, @NonNull MaterialTextView selectorTitle,
      @NonNull MaterialButton tabLive, @NonNull MaterialButton tabMovies,
      @NonNull MaterialButton tabSeries) {
    this.rootView = rootView;
    this.border1 = border1;
    this.border2 = border2;
    this.border3 = border3;
    this.channelBtn1 = channelBtn1;
    this.channelBtn2 = channelBtn2;
    this.channelBtn3 = channelBtn3;
    this.channelSelectorList = channelSelectorList;
    this.channelSelectorOverlay = channelSelectorOverlay;
    this.layoutBtn1 = layoutBtn1;
    this.layoutBtn2 = layoutBtn2;
    this.layoutBtn3 = layoutBtn3;
    this.layoutBtn4 = layoutBtn4;
    this.layoutSelector = layoutSelector;
    this.multiRoot = multiRoot;
    this.player1Container = player1Container;
    this.player2Container = player2Container;
    this.player3Container = player3Container;
    this.playerView1 = playerView1;
    this.playerView2 = playerView2;
    this.playerView3 = playerView3;
    this.selectorCategories = selectorCategories;
    this.selectorClose = selectorClose;
    this.selectorLoading = selectorLoading;
    this.selectorTitle = selectorTitle;
    this.tabLive = tabLive;
    this.tabMovies = tabMovies;
    this.tabSeries = tabSeries;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent, when given, only supplies layout parameters; attachToParent true
   * then adds the root by hand and needs a non-null parent, or addView throws.
   */
  @NonNull
  public static FragmentMultiscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_multiscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiscreenBinding bind(@NonNull View rootView) {
    // Carries the id last searched out of the labeled block, the only data the error path needs.
    int id;
    missingId: {
      // If border1 through channelSelectorOverlay are found but layoutBtn1 is not, the block
      // breaks with id equal to R.id.layoutBtn1, and every later lookup, down to tabSeries, is
      // skipped.
      id = R.id.border1;
      View border1 = ViewBindings.findChildViewById(rootView, id);
      if (border1 == null) {
        break missingId;
      }

      id = R.id.border2;
      View border2 = ViewBindings.findChildViewById(rootView, id);
      if (border2 == null) {
        break missingId;
      }

      id = R.id.border3;
      View border3 = ViewBindings.findChildViewById(rootView, id);
      if (border3 == null) {
        break missingId;
      }

      id = R.id.channelBtn1;
      MaterialButton channelBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (channelBtn1 == null) {
        break missingId;
      }

      id = R.id.channelBtn2;
      MaterialButton channelBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (channelBtn2 == null) {
        break missingId;
      }

      id = R.id.channelBtn3;
      MaterialButton channelBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (channelBtn3 == null) {
        break missingId;
      }

      id = R.id.channelSelectorList;
      RecyclerView channelSelectorList = ViewBindings.findChildViewById(rootView, id);
      if (channelSelectorList == null) {
        break missingId;
      }

      id = R.id.channelSelectorOverlay;
      FrameLayout channelSelectorOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelSelectorOverlay == null) {
        break missingId;
      }

      id = R.id.layoutBtn1;
      MaterialButton layoutBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn1 == null) {
        break missingId;
      }

      id = R.id.layoutBtn2;
      MaterialButton layoutBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn2 == null) {
        break missingId;
      }

      id = R.id.layoutBtn3;
      MaterialButton layoutBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn3 == null) {
        break missingId;
      }

      id = R.id.layoutBtn4;
      MaterialButton layoutBtn4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn4 == null) {
        break missingId;
      }

      id = R.id.layoutSelector;
      LinearLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      // findChildViewById searches the root's children and their descendants, not the root itself,
      // which is why the root is cast directly instead of looked up.
      ConstraintLayout multiRoot = (ConstraintLayout) rootView;

      id = R.id.player1Container;
      FrameLayout player1Container = ViewBindings.findChildViewById(rootView, id);
      if (player1Container == null) {
        break missingId;
      }

      id = R.id.player2Container;
      FrameLayout player2Container = ViewBindings.findChildViewById(rootView, id);
      if (player2Container == null) {
        break missingId;
      }

      id = R.id.player3Container;
      FrameLayout player3Container = ViewBindings.findChildViewById(rootView, id);
      if (player3Container == null) {
        break missingId;
      }

      id = R.id.playerView1;
      // findChildViewById is generic, so a view under this id that is not a PlayerView throws
      // ClassCastException at this assignment instead of yielding null.
      PlayerView playerView1 = ViewBindings.findChildViewById(rootView, id);
      if (playerView1 == null) {
        break missingId;
      }

      id = R.id.playerView2;
      PlayerView playerView2 = ViewBindings.findChildViewById(rootView, id);
      if (playerView2 == null) {
        break missingId;
      }

      id = R.id.playerView3;
      PlayerView playerView3 = ViewBindings.findChildViewById(rootView, id);
      if (playerView3 == null) {
        break missingId;
      }

      id = R.id.selectorCategories;
      RecyclerView selectorCategories = ViewBindings.findChildViewById(rootView, id);
      if (selectorCategories == null) {
        break missingId;
      }

      id = R.id.selectorClose;
      MaterialButton selectorClose = ViewBindings.findChildViewById(rootView, id);
      if (selectorClose == null) {
        break missingId;
      }

      id = R.id.selectorLoading;
      // A plain ProgressBar under this id fails the cast, since the field requires the Material
      // CircularProgressIndicator subclass.
      CircularProgressIndicator selectorLoading = ViewBindings.findChildViewById(rootView, id);
      if (selectorLoading == null) {
        break missingId;
      }

      id = R.id.selectorTitle;
      MaterialTextView selectorTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectorTitle == null) {
        break missingId;
      }

      id = R.id.tabLive;
      MaterialButton tabLive = ViewBindings.findChildViewById(rootView, id);
      if (tabLive == null) {
        break missingId;
      }

      id = R.id.tabMovies;
      MaterialButton tabMovies = ViewBindings.findChildViewById(rootView, id);
      if (tabMovies == null) {
        break missingId;
      }

      id = R.id.tabSeries;
      MaterialButton tabSeries = ViewBindings.findChildViewById(rootView, id);
      if (tabSeries == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already assigned to multiRoot, so the
      // two fields hold one reference, and a non-ConstraintLayout root would have thrown earlier.
      return new FragmentMultiscreenBinding((ConstraintLayout) rootView, border1, border2, border3,
          channelBtn1, channelBtn2, channelBtn3, channelSelectorList, channelSelectorOverlay,
          layoutBtn1, layoutBtn2, layoutBtn3, layoutBtn4, layoutSelector, multiRoot,
          player1Container, player2Container, player3Container, playerView1, playerView2,
          playerView3, selectorCategories, selectorClose, selectorLoading, selectorTitle, tabLive,
          tabMovies, tabSeries);
    }
    // getResourceName turns the numeric id into its full name; if, say, tabSeries were the absent
    // view, the message ends in id/tabSeries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
