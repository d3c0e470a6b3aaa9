/*
 * Holds typed references to the views of the activity_photo_booth_magnets layout, so callers need
 * no repeated lookups. An instance comes from inflate, which inflates the layout and then
 * delegates to bind, or from bind directly on a view tree inflated elsewhere. bind resolves each
 * required child by id and builds the instance only when every one is found. getRoot then returns
 * the same root view that was handed to bind.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityPhotoBoothMagnetsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final RecyclerView photoBoothMagnetsRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPhotoBoothMagnetsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull LoadingView downloadingView,
      @NonNull RecyclerView photoBoothMagnetsRecyclerView, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.photoBoothMagnetsRecyclerView = photoBoothMagnetsRecyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBoothMagnetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBoothMagnetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches by hand below, so the view returned is the
    // layout's own root and not the parent; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_photo_booth_magnets, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBoothMagnetsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.photoBoothMagnetsRecyclerView;
      RecyclerView photoBoothMagnetsRecyclerView = rootView.findViewById(id);
      if (photoBoothMagnetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityPhotoBoothMagnetsBinding((ConstraintLayout) rootView, continueButton,
          downloadingView, photoBoothMagnetsRecyclerView, titleTextView, toolbar);
    }
    // Reached only through break, with id holding the first lookup that returned null. For
    // example, if only toolbar is absent, id is R.id.toolbar and its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
