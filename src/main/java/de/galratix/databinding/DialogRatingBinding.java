/*
 * Holds the views of the dialog_rating layout: a RelativeLayout root, title and description
 * TextViews, and three Buttons for dismiss, feedback and rate-us. inflate creates the layout and
 * passes it to bind. bind checks each child in a fixed order and builds the binding only when all
 * five are found; otherwise it throws naming the first missing one.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class DialogRatingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final Button dismissButton;

  @NonNull
  public final Button feedbackButton;

  @NonNull
  public final Button rateUsButton;

  @NonNull
  public final TextView titleTextView;

  private DialogRatingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull Button dismissButton,
      @NonNull Button feedbackButton, @NonNull Button rateUsButton,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.dismissButton = dismissButton;
    this.feedbackButton = feedbackButton;
    this.rateUsButton = rateUsButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false applies the parent's layout parameters to the root but
    // leaves attaching to the addView below. That call needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // If descriptionTextView and dismissButton are found but feedbackButton returns null, the
    // break leaves id at R.id.feedbackButton. rateUsButton and titleTextView are then not
    // searched.
    missingId: {
      id = R.id.descriptionTextView;
      TextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      Button dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.feedbackButton;
      Button feedbackButton = rootView.findViewById(id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.rateUsButton;
      Button rateUsButton = rootView.findViewById(id);
      if (rateUsButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast ties the binding to a layout whose root element is a RelativeLayout; a different
      // root type throws ClassCastException here.
      return new DialogRatingBinding((RelativeLayout) rootView, descriptionTextView, dismissButton,
          feedbackButton, rateUsButton, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
