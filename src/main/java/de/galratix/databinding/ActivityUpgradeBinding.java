/*
 * Binds the activity_upgrade layout: two image views, a title text, a message text and one button,
 * all required children of a ConstraintLayout root. Callers create it with inflate or wrap an
 * existing tree with bind. Either way, bind must find all five IDs before the private constructor
 * runs, and getRoot returns the root afterwards.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ActivityUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * alertImageView and logoImageView share a type, so only their IDs keep them apart; bind and the
   * constructor take them in that order.
   */
  @NonNull
  public final ImageView alertImageView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button storeButton;

  @NonNull
  public final TextView titleTextView;

  private ActivityUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alertImageView, @NonNull ImageView logoImageView,
      @NonNull TextView messageTextView, @NonNull Button storeButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alertImageView = alertImageView;
    this.logoImageView = logoImageView;
    this.messageTextView = messageTextView;
    this.storeButton = storeButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds manually, so the returned binding wraps the layout root;
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Checks run alphabetically from alertImageView to titleTextView; a break leaves id on the
    // first absent view and skips the constructor.
    missingId: {
      id = R.id.alertImageView;
      ImageView alertImageView = rootView.findViewById(id);
      if (alertImageView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = rootView.findViewById(id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.storeButton;
      Button storeButton = rootView.findViewById(id);
      if (storeButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Every child was found; the root cast still throws ClassCastException if bind was given a
      // view that is not a ConstraintLayout.
      return new ActivityUpgradeBinding((ConstraintLayout) rootView, alertImageView, logoImageView,
          messageTextView, storeButton, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
