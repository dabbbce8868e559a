/*
 * Binds item_setting. bind looks up the icon, subtitle, title and switch by id under the
 * LinearLayout root, in that order. The first one it cannot find ends binding with a
 * NullPointerException that names its id. inflate builds the layout unattached, adds it to the
 * parent only on request, then binds it.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * One settings row: icon, title, subtitle and an optional switch.
 */
public final class ItemSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialTextView settingSubtitle;

  @NonNull
  public final MaterialTextView settingTitle;

  @NonNull
  public final SwitchMaterial toggle;

  /**
   * Private, so every instance comes from bind with all four views present.
   */
  private ItemSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialTextView settingSubtitle, @NonNull MaterialTextView settingTitle,
      @NonNull SwitchMaterial toggle) {
    this.rootView = rootView;
    this.icon = icon;
    this.settingSubtitle = settingSubtitle;
    this.settingTitle = settingTitle;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the view passed to bind is the row and not the parent.
    View root = inflater.inflate(R.layout.item_setting, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.settingSubtitle;
      MaterialTextView settingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (settingSubtitle == null) {
        break missingId;
      }

      id = R.id.settingTitle;
      MaterialTextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      // The switch is required too: a layout without this id fails to bind.
      id = R.id.toggle;
      SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ItemSettingBinding((LinearLayout) rootView, icon, settingSubtitle, settingTitle,
          toggle);
    }
    // id holds the lookup that failed; for example, if icon was found but settingSubtitle was not,
    // the message names settingSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
