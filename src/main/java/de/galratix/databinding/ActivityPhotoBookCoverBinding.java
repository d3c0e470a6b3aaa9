/*
 * Binds the activity_photo_book_cover layout's root and nine child views to typed final fields.
 * Both inflate overloads produce the tree and pass its root to bind. bind finds each child by id
 * in a fixed sequence and throws NullPointerException naming the first id it cannot find, so a
 * constructed instance never holds a missing view. getRoot returns the root that bind was given.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;
import de.galratix.common.views.PhotosLayout;

public final class ActivityPhotoBookCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final ImageView bookFrontImageView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final PhotosLayout photosLayout;

  @NonNull
  public final Button sortButton;

  /**
   * bind requires the view with id titleCover to be a Button; any other type fails the assignment
   * with ClassCastException.
   */
  @NonNull
  public final Button titleCover;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so instances come only from bind, after all nine lookups succeed.
   */
  private ActivityPhotoBookCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space availableSpace, @NonNull ImageView bookFrontImageView,
      @NonNull Button continueButton, @NonNull LoadingView downloadingView,
      @NonNull PhotosLayout photosLayout, @NonNull Button sortButton, @NonNull Button titleCover,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.bookFrontImageView = bookFrontImageView;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.photosLayout = photosLayout;
    this.sortButton = sortButton;
    this.titleCover = titleCover;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, so nothing is attached and no container layout params
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBookCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only provides layout params, and the
    // explicit addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_photo_book_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookCoverBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that a break leaves it holding the missing view's
    // id; with a layout lacking sortButton, five lookups succeed and the error names
    // R.id.sortButton.
    missingId: {
      id = R.id.availableSpace;
      Space availableSpace = rootView.findViewById(id);
      if (availableSpace == null) {
        break missingId;
      }

      id = R.id.bookFrontImageView;
      ImageView bookFrontImageView = rootView.findViewById(id);
      if (bookFrontImageView == null) {
        break missingId;
      }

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

      id = R.id.photosLayout;
      PhotosLayout photosLayout = rootView.findViewById(id);
      if (photosLayout == null) {
        break missingId;
      }

      id = R.id.sortButton;
      Button sortButton = rootView.findViewById(id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.titleCover;
      Button titleCover = rootView.findViewById(id);
      if (titleCover == null) {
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

      // The cast needs the layout root to be a ConstraintLayout, else ClassCastException.
      return new ActivityPhotoBookCoverBinding((ConstraintLayout) rootView, availableSpace,
          bookFrontImageView, continueButton, downloadingView, photosLayout, sortButton, titleCover,
          titleTextView, toolbar);
    }
    // Only reached through a break; getResourceName gives the id as package:id/entry text for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
