/*
 * Gives the sign-in screen's code typed references to the views of its inflated layout. Either
 * inflate overload ends in bind; callers that already hold an inflated root can call bind
 * directly. bind looks up each required child by ID and stops at the first one it cannot find,
 * throwing with that view's resource name. If every lookup succeeds, bind passes all the views to
 * the private constructor. The resulting object holds only these references: each field is
 * assigned once and never changes.
 */
package com.allavel.iptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.allavel.iptv.R;

/**
 * Only bind creates instances, and it rejects a null for every view, so callers can use any public
 * field without a null check.
 */
public final class FragmentAuthBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which ViewBinding requires; it is the same object
   * that bind received, narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final ImageView bgSplash;

  @NonNull
  public final LinearLayoutCompat buttons;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final LinearLayout codeContainer;

  @NonNull
  public final MaterialTextView codeExpiry;

  @NonNull
  public final MaterialTextView codeHint;

  @NonNull
  public final MaterialTextView codeLabel;

  @NonNull
  public final MaterialTextView codeText;

  @NonNull
  public final MaterialButton demo;

  @NonNull
  public final MaterialButton forgot;

  @NonNull
  public final CircularProgressIndicator loader;

  @NonNull
  public final LinearLayoutCompat loginForm;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final MaterialButton signIn;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final TextInputLayout usernameLayout;

  @NonNull
  public final TextInputEditText usernameText;

  /**
   * Argument order must match the call at the end of bind. Many parameters share a type (seven
   * MaterialTextView, three MaterialButton), so swapping two of them would still compile but wire
   * the wrong views.
   */
  private FragmentAuthBinding(@NonNull FrameLayout rootView, @NonNull ImageView appLogo,
      @NonNull ImageView bgSplash, @NonNull LinearLayoutCompat buttons,
      @NonNull ConstraintLayout cl, @NonNull LinearLayout codeContainer,
      @NonNull MaterialTextView codeExpiry, @NonNull MaterialTextView codeHint,
      @NonNull MaterialTextView codeLabel, @NonNull MaterialTextView codeText,
      @NonNull MaterialButton demo, @NonNull MaterialButton forgot,
      @NonNull CircularProgressIndicator loader, @NonNull LinearLayoutCompat loginForm,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordText,
      @NonNull MaterialButton signIn, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title, @NonNull TextInputLayout usernameLayout,
      @NonNull TextInputEditText usernameText) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.bgSplash = bgSplash;
    this.buttons = buttons;
    this.cl = cl;
    this.codeContainer = codeContainer;
    this.codeExpiry = codeExpiry;
    this.codeHint = codeHint;
    this.codeLabel = codeLabel;
    this.codeText = codeText;
    this.demo = demo;
    this.forgot = forgot;
    this.loader = loader;
    this.loginForm = loginForm;
    this.passwordLayout = passwordLayout;
    this.passwordText = passwordText;
    this.signIn = signIn;
    this.subtitle = subtitle;
    this.title = title;
    this.usernameLayout = usernameLayout;
    this.usernameText = usernameText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returned as FrameLayout rather than View so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so the layout
    // attributes on the root element are not applied until a caller attaches it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params; attach is always false
    // here. If the inflater attached the view itself, it would return the parent instead of the
    // inflated view, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_auth, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the exception is thrown while the root
    // is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAuthBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out to report its ID.
    int id;
    // Every successful lookup falls through to the return inside this block. The code after the
    // block runs only after a break, when id names the view that failed.
    missingId: {
      // id is set before each lookup so that a break reports the view just searched for. Moving a
      // lookup without its assignment would report the wrong ID.
      id = R.id.appLogo;
      // Returns null both when no descendant has this ID and when rootView is not a ViewGroup;
      // either case breaks out. A view with this ID but another class fails the cast with
      // ClassCastException instead.
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      // Checks run in this fixed order. If both appLogo and usernameText were absent, only appLogo
      // would be named in the error.
      id = R.id.bgSplash;
      ImageView bgSplash = ViewBindings.findChildViewById(rootView, id);
      if (bgSplash == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayoutCompat buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.codeContainer;
      LinearLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.codeExpiry;
      MaterialTextView codeExpiry = ViewBindings.findChildViewById(rootView, id);
      if (codeExpiry == null) {
        break missingId;
      }

      id = R.id.codeHint;
      MaterialTextView codeHint = ViewBindings.findChildViewById(rootView, id);
      if (codeHint == null) {
        break missingId;
      }

      id = R.id.codeLabel;
      MaterialTextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.codeText;
      MaterialTextView codeText = ViewBindings.findChildViewById(rootView, id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.demo;
      MaterialButton demo = ViewBindings.findChildViewById(rootView, id);
      if (demo == null) {
        break missingId;
      }

      id = R.id.forgot;
      MaterialButton forgot = ViewBindings.findChildViewById(rootView, id);
      if (forgot == null) {
        break missingId;
      }

      id = R.id.loader;
      CircularProgressIndicator loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loginForm;
      LinearLayoutCompat loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.passwordText;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.signIn;
      MaterialButton signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.usernameText;
      TextInputEditText usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. A different root class throws
      // ClassCastException here, after all the children were found.
      return new FragmentAuthBinding((FrameLayout) rootView, appLogo, bgSplash, buttons, cl,
          codeContainer, codeExpiry, codeHint, codeLabel, codeText, demo, forgot, loader, loginForm,
          passwordLayout, passwordText, signIn, subtitle, title, usernameLayout, usernameText);
    }
    // getResourceName gives the full name in the form package:id/entry, for example one ending in
    // id/usernameText when that field is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws rather than returning, callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
