/*
 * Binds the dialog_pin layout's title, message, input, error text and two buttons to typed fields.
 * inflate creates the layout and passes its root to bind. bind looks up the six views in turn and
 * either returns a complete binding or throws a NullPointerException naming the first id it could
 * not find.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

public final class DialogPinBinding implements ViewBinding {
  /**
   * The layout's top view. bind casts its argument to LinearLayout, so the dialog_pin root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final MaterialTextView pinError;

  @NonNull
  public final TextInputEditText pinInput;

  @NonNull
  public final MaterialTextView pinMessage;

  @NonNull
  public final MaterialTextView pinTitle;

  private DialogPinBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnConfirm, @NonNull MaterialTextView pinError,
      @NonNull TextInputEditText pinInput, @NonNull MaterialTextView pinMessage,
      @NonNull MaterialTextView pinTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.pinError = pinError;
    this.pinInput = pinInput;
    this.pinMessage = pinMessage;
    this.pinTitle = pinTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout parameters. Attaching happens below
    // so that bind receives the new root rather than the parent, and attachToParent set to true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPinBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches only inside rootView and never matches rootView itself, so each
      // of these ids must belong to a view within the root.
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.pinError;
      MaterialTextView pinError = ViewBindings.findChildViewById(rootView, id);
      if (pinError == null) {
        break missingId;
      }

      id = R.id.pinInput;
      TextInputEditText pinInput = ViewBindings.findChildViewById(rootView, id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.pinMessage;
      MaterialTextView pinMessage = ViewBindings.findChildViewById(rootView, id);
      if (pinMessage == null) {
        break missingId;
      }

      id = R.id.pinTitle;
      MaterialTextView pinTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinTitle == null) {
        // Example: if only pinTitle is absent, the five earlier lookups pass, id ends as
        // R.id.pinTitle, and the exception names that resource.
        break missingId;
      }

      // The LinearLayout cast runs only after all six lookups succeed, so a missing view is
      // reported before a wrong root type is.
      return new DialogPinBinding((LinearLayout) rootView, btnCancel, btnConfirm, pinError,
          pinInput, pinMessage, pinTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
