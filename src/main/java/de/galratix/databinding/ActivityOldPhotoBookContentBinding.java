/*
 * Binds the old photo book content layout to typed fields: a continue button, a LoadingView, a
 * photo RecyclerView, a title and a toolbar. inflate creates the root and hands it to bind. bind
 * finds each child in a fixed order and either builds the immutable binding or throws, naming the
 * first missing ID.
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

/**
 * Constructed only by bind, so every field is non-null whenever an instance exists.
 */
public final class ActivityOldPhotoBookContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Purely assigns; bind must keep its argument order in step with this parameter list.
   */
  private ActivityOldPhotoBookContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull LoadingView loadingView,
      @NonNull RecyclerView photosRecyclerView, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.loadingView = loadingView;
    this.photosRecyclerView = photosRecyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOldPhotoBookContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOldPhotoBookContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the returned view is always the new root; attachment to parent, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.activity_old_photo_book_content, parent, false);
    // A null parent combined with attachToParent true is not supported here, because addView is
    // called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOldPhotoBookContentBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing ID is reported.
    int id;
    // Each step assigns id first, so a break leaves the ID of the view that failed the lookup, in
    // this order: continueButton, loadingView, photosRecyclerView, titleTextView, toolbar.
    missingId: {
      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = rootView.findViewById(id);
      if (photosRecyclerView == null) {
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

      // Root must be a ConstraintLayout or the cast throws.
      return new ActivityOldPhotoBookContentBinding((ConstraintLayout) rootView, continueButton,
          loadingView, photosRecyclerView, titleTextView, toolbar);
    }
    // getResourceName throws Resources.NotFoundException if the ID is not among these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
