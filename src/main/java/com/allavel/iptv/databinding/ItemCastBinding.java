/*
 * Binds one cast-member item layout, a LinearLayout holding two text views and a shaped image, to
 * typed fields. inflate builds the tree and, when asked, adds it to the parent before bind
 * resolves the three children. bind throws with the missing view's resource name if any child is
 * absent.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class ItemCastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView actorName;

  @NonNull
  public final MaterialTextView characterName;

  @NonNull
  public final ShapeableImageView photo;

  /**
   * Private and only called from bind, so all three child fields are set once every lookup has
   * passed.
   */
  private ItemCastBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView actorName,
      @NonNull MaterialTextView characterName, @NonNull ShapeableImageView photo) {
    this.rootView = rootView;
    this.actorName = actorName;
    this.characterName = characterName;
    this.photo = photo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCastBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout parameters, which matters when the item
    // sits in a list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; adding is explicit below and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCastBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss; id always holds the value last
      // tried.
      id = R.id.actorName;
      MaterialTextView actorName = ViewBindings.findChildViewById(rootView, id);
      if (actorName == null) {
        break missingId;
      }

      id = R.id.characterName;
      MaterialTextView characterName = ViewBindings.findChildViewById(rootView, id);
      if (characterName == null) {
        break missingId;
      }

      id = R.id.photo;
      ShapeableImageView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, so a different root type fails with a
      // ClassCastException after the lookups succeed.
      return new ItemCastBinding((LinearLayout) rootView, actorName, characterName, photo);
    }
    // The id is resolved to its resource name so the error identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
