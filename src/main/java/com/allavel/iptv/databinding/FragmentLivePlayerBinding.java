/*
 * Collects the live-player layout's views into one object: a media3 PlayerView, three recycler
 * lists, and a set of overlays, cards, labels and menu entries drawn over or beside the video.
 * inflate builds the layout and passes its root to bind, which resolves all thirty views in
 * declaration order. The private constructor runs only after every lookup succeeds, so code
 * holding an instance can use any field without a null check. A missing view stops binding with a
 * NullPointerException whose message names that view's id.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class FragmentLivePlayerBinding implements ViewBinding {
  /**
   * Outermost view, returned by getRoot; bind casts the view it is given to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout rather than a button class, so only View-level calls such as click
   * listeners are available on it without a cast.
   */
  @NonNull
  public final LinearLayout btnSettings;

  @NonNull
  public final LinearLayout categoriesOverlay;

  /**
   * categoryRecycler, channelRecycler and recentRecycler are all RecyclerView; nothing here sets
   * an adapter or layout manager on any of them.
   */
  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final RecyclerView channelRecycler;

  /**
   * favoriteIcon, favoriteLabel and favoriteOverlay are an ImageView, a TextView and a
   * LinearLayout looked up independently, so the binding does not check that one sits inside
   * another.
   */
  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final TextView favoriteLabel;

  @NonNull
  public final LinearLayout favoriteOverlay;

  /**
   * infoChannel, infoProgram and infoProgramTime are all plain TextView, so the compiler cannot
   * tell them apart and only the ids used in bind decide which view each holds.
   */
  @NonNull
  public final TextView infoChannel;

  @NonNull
  public final ImageView infoLogo;

  @NonNull
  public final LinearLayout infoOverlay;

  @NonNull
  public final TextView infoProgram;

  @NonNull
  public final TextView infoProgramTime;

  @NonNull
  public final TextView lblAspect;

  @NonNull
  public final TextView lblAudio;

  @NonNull
  public final TextView lblSubtitles;

  /**
   * The five loadingPoster fields mix two ImageViews, a FrameLayout, a CircularProgressIndicator
   * and a TextView, each found by its own id.
   */
  @NonNull
  public final ImageView loadingPosterBackdrop;

  @NonNull
  public final ImageView loadingPosterImage;

  @NonNull
  public final FrameLayout loadingPosterOverlay;

  @NonNull
  public final CircularProgressIndicator loadingPosterSpinner;

  @NonNull
  public final TextView loadingPosterTitle;

  /**
   * menuAspect, menuAudio and menuSubtitles are LinearLayouts while lblAspect, lblAudio and
   * lblSubtitles are TextViews; the binding keeps them as separate fields without linking them.
   */
  @NonNull
  public final LinearLayout menuAspect;

  @NonNull
  public final LinearLayout menuAudio;

  @NonNull
  public final LinearLayout menuSubtitles;

  /**
   * The binding only holds this view; no player is attached to it here.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FrameLayout recentOverlay;

  @NonNull
  public final RecyclerView recentRecycler;

  @NonNull
  public final LinearLayout settingsMenu;

  @NonNull
  public final ImageView zapLogo;

  /**
   * MaterialTextView is a TextView subclass, so this field can be passed wherever the plain
   * TextView fields are accepted.
   */
  @NonNull
  public final MaterialTextView zapTitle;

  @NonNull
  public final MaterialCardView zappingCard;

  /**
   * Arguments are purely positional, and many share a type, so swapping, for example, two TextView
   * or two LinearLayout arguments in the call from bind still compiles but puts the wrong view in
   * a field.
   */
  private FragmentLivePlayerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnSettings, @NonNull LinearLayout categoriesOverlay,
      @NonNull RecyclerView categoryRecycler, @NonNull RecyclerView channelRecycler,
      @NonNull ImageView favoriteIcon, @NonNull TextView favoriteLabel,
      @NonNull LinearLayout favoriteOverlay, @NonNull TextView infoChannel,
      @NonNull ImageView infoLogo, @NonNull LinearLayout infoOverlay,
      @NonNull TextView infoProgram, @NonNull TextView infoProgramTime, @NonNull TextView lblAspect,
      @NonNull TextView lblAudio, @NonNull TextView lblSubtitles,
      @NonNull ImageView loadingPosterBackdrop, @NonNull ImageView loadingPosterImage,
      @NonNull FrameLayout loadingPosterOverlay,
      @NonNull CircularProgressIndicator loadingPosterSpinner,
      @NonNull TextView loadingPosterTitle, @NonNull LinearLayout menuAspect,
      @NonNull LinearLayout menuAudio, @NonNull LinearLayout menuSubtitles,
      @NonNull PlayerView playerView, @NonNull FrameLayout recentOverlay,
      @NonNull RecyclerView recentRecycler, @NonNull LinearLayout settingsMenu,
      @NonNull ImageView zapLogo, @NonNull MaterialTextView zapTitle,
      @NonNull MaterialCardView zappingCard) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.categoriesOverlay = categoriesOverlay;
    this.categoryRecycler = categoryRecycler;
    this.channelRecycler = channelRecycler;
    this.favoriteIcon = favoriteIcon;
    this.favoriteLabel = favoriteLabel;
    this.favoriteOverlay = favoriteOverlay;
    this.infoChannel = infoChannel;
    this.infoLogo = infoLogo;
    this.infoOverlay = infoOverlay;
    this.infoProgram = infoProgram;
    this.infoProgramTime = infoProgramTime;
    this.lblAspect = lblAspect;
    this.lblAudio = lblAudio;
    this.lblSubtitles = lblSubtitles;
    this.loadingPosterBackdrop = loadingPosterBackdrop;
    this.loadingPosterImage = loadingPosterImage;
    this.loadingPosterOverlay = loadingPosterOverlay;
    this.loadingPosterSpinner = loadingPosterSpinner;
    this.loadingPosterTitle = loadingPosterTitle;
    this.menuAspect = menuAspect;
    this.menuAudio = menuAudio;
    this.menuSubtitles = menuSubtitles;
    this.playerView = playerView;
    this.recentOverlay = recentOverlay;
    this.recentRecycler = recentRecycler;
    this.settingsMenu = settingsMenu;
    this.zapLogo = zapLogo;
    this.zapTitle = zapTitle;
    this.zappingCard = zappingCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies layout parameters for the root, and the false flag
    // leaves the root unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_player, parent, false);
    if (attachToParent) {
      // Attaching is done only here, so attachToParent true with a null parent throws
      // NullPointerException; the false passed to inflate above keeps the root from being added
      // twice.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLivePlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step stores its id in id before the lookup, so a break leaves id naming the first
    // missing view in this alphabetical order, and the lookups after it never run.
    missingId: {
      id = R.id.btnSettings;
      // findChildViewById returns whatever view carries this id; if it is not a LinearLayout, the
      // assignment throws ClassCastException rather than reaching the missing-id path.
      LinearLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.categoriesOverlay;
      LinearLayout categoriesOverlay = ViewBindings.findChildViewById(rootView, id);
      if (categoriesOverlay == null) {
        break missingId;
      }

      id = R.id.categoryRecycler;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = R.id.channelRecycler;
      RecyclerView channelRecycler = ViewBindings.findChildViewById(rootView, id);
      if (channelRecycler == null) {
        break missingId;
      }

      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favoriteLabel;
      TextView favoriteLabel = ViewBindings.findChildViewById(rootView, id);
      if (favoriteLabel == null) {
        break missingId;
      }

      id = R.id.favoriteOverlay;
      LinearLayout favoriteOverlay = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOverlay == null) {
        break missingId;
      }

      id = R.id.infoChannel;
      TextView infoChannel = ViewBindings.findChildViewById(rootView, id);
      if (infoChannel == null) {
        break missingId;
      }

      id = R.id.infoLogo;
      ImageView infoLogo = ViewBindings.findChildViewById(rootView, id);
      if (infoLogo == null) {
        break missingId;
      }

      id = R.id.infoOverlay;
      LinearLayout infoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (infoOverlay == null) {
        break missingId;
      }

      id = R.id.infoProgram;
      TextView infoProgram = ViewBindings.findChildViewById(rootView, id);
      if (infoProgram == null) {
        break missingId;
      }

      id = R.id.infoProgramTime;
      TextView infoProgramTime = ViewBindings.findChildViewById(rootView, id);
      if (infoProgramTime == null) {
        break missingId;
      }

      id = R.id.lblAspect;
      TextView lblAspect = ViewBindings.findChildViewById(rootView, id);
      if (lblAspect == null) {
        break missingId;
      }

      id = R.id.lblAudio;
      TextView lblAudio = ViewBindings.findChildViewById(rootView, id);
      if (lblAudio == null) {
        break missingId;
      }

      id = R.id.lblSubtitles;
      TextView lblSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtitles == null) {
        break missingId;
      }

      id = R.id.loadingPosterBackdrop;
      ImageView loadingPosterBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (loadingPosterBackdrop == null) {
        break missingId;
      }

      id = R.id.loadingPosterImage;
      ImageView loadingPosterImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingPosterImage == null) {
        break missingId;
      }

      id = R.id.loadingPosterOverlay;
      FrameLayout loadingPosterOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingPosterOverlay == null) {
        break missingId;
      }

      id = R.id.loadingPosterSpinner;
      // Needs the Material CircularProgressIndicator class at this id; a different progress view
      // with the same id passes the null check but fails the assignment with ClassCastException.
      CircularProgressIndicator loadingPosterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingPosterSpinner == null) {
        break missingId;
      }

      id = R.id.loadingPosterTitle;
      TextView loadingPosterTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadingPosterTitle == null) {
        break missingId;
      }

      id = R.id.menuAspect;
      LinearLayout menuAspect = ViewBindings.findChildViewById(rootView, id);
      if (menuAspect == null) {
        break missingId;
      }

      id = R.id.menuAudio;
      LinearLayout menuAudio = ViewBindings.findChildViewById(rootView, id);
      if (menuAudio == null) {
        break missingId;
      }

      id = R.id.menuSubtitles;
      LinearLayout menuSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (menuSubtitles == null) {
        break missingId;
      }

      id = R.id.playerView;
      // The media3 PlayerView must be the class declared at this id, otherwise the assignment
      // throws ClassCastException before the remaining five lookups run.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.recentOverlay;
      FrameLayout recentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (recentOverlay == null) {
        break missingId;
      }

      id = R.id.recentRecycler;
      RecyclerView recentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentRecycler == null) {
        break missingId;
      }

      id = R.id.settingsMenu;
      LinearLayout settingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenu == null) {
        break missingId;
      }

      id = R.id.zapLogo;
      ImageView zapLogo = ViewBindings.findChildViewById(rootView, id);
      if (zapLogo == null) {
        break missingId;
      }

      id = R.id.zapTitle;
      MaterialTextView zapTitle = ViewBindings.findChildViewById(rootView, id);
      if (zapTitle == null) {
        break missingId;
      }

      // Last of the thirty lookups; once it passes, every local here is non-null and the
      // constructor can be called.
      id = R.id.zappingCard;
      MaterialCardView zappingCard = ViewBindings.findChildViewById(rootView, id);
      if (zappingCard == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout, even though
      // every child lookup succeeded.
      return new FragmentLivePlayerBinding((FrameLayout) rootView, btnSettings, categoriesOverlay,
          categoryRecycler, channelRecycler, favoriteIcon, favoriteLabel, favoriteOverlay,
          infoChannel, infoLogo, infoOverlay, infoProgram, infoProgramTime, lblAspect, lblAudio,
          lblSubtitles, loadingPosterBackdrop, loadingPosterImage, loadingPosterOverlay,
          loadingPosterSpinner, loadingPosterTitle, menuAspect, menuAudio, menuSubtitles,
          playerView, recentOverlay, recentRecycler, settingsMenu, zapLogo, zapTitle, zappingCard);
    }
    // A failed zapLogo lookup, for example, gives a message ending in id/zapLogo in the
    // package:id/entry form from getResourceName, instead of the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
