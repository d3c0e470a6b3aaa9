/*
 * Binds the old photo book cover layout, holding a Space, a front image, buttons, a LoadingView, a
 * photo RecyclerView, a title and a toolbar. Both inflate variants end in bind. bind searches the
 * nine required children in a fixed order and fails on the first one absent, reporting that ID's
 * resource name. Otherwise it fixes the views in final fields, and getRoot exposes the root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

/**
 * The private constructor limits creation to bind, which only constructs once all lookups have
 * succeeded.
 */
public final class ActivityOldPhotoBookCoverBinding implements ViewBinding {
  /**
   * The same object bind was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Space is held like any other required child, so its absence from the layout also makes bind
   * throw.
   */
  @NonNull
  public final Space availableSpace;

  @NonNull
  public final ImageView bookFrontImageView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final Button sortButton;

  @NonNull
  public final Button titleCover;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * bind passes views by position; three parameters are Button, so swapping continueButton,
   * sortButton or titleCover compiles but binds the wrong buttons.
   */
  private ActivityOldPhotoBookCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space availableSpace, @NonNull ImageView bookFrontImageView,
      @NonNull Button continueButton, @NonNull LoadingView downloadingView,
      @NonNull RecyclerView photosRecyclerView, @NonNull Button sortButton,
      @NonNull Button titleCover, @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.bookFrontImageView = bookFrontImageView;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.photosRecyclerView = photosRecyclerView;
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
  public static ActivityOldPhotoBookCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params come only from the layout itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOldPhotoBookCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false, because true would make inflate return the parent, which bind
    // would then search and cast.
    View root = inflater.inflate(R.layout.activity_old_photo_book_cover, parent, false);
    // When attachToParent is true, parent has to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOldPhotoBookCoverBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing ID is reported.
    int id;
    // id always names the lookup currently being tried, so when a lookup fails the break carries
    // the right ID out of the block.
    missingId: {
      // First in check order: if availableSpace and bookFrontImageView are both missing, only
      // R.id.availableSpace is reported.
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

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = rootView.findViewById(id);
      if (photosRecyclerView == null) {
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

      // Reached only when all nine children were found; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new ActivityOldPhotoBookCoverBinding((ConstraintLayout) rootView, availableSpace,
          bookFrontImageView, continueButton, downloadingView, photosRecyclerView, sortButton,
          titleCover, titleTextView, toolbar);
    }
    // Turns the failing numeric ID into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
