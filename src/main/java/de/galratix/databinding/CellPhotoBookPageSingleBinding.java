/*
 * Wraps the root of the cell_photo_book_page_single layout and five of its descendants: two number
 * text views, a background image, an inner ConstraintLayout and a PhotosLayout. The inflate
 * overloads create the root and hand it to bind, which looks up each view in a fixed order and
 * builds the instance only when all five are present. The constructor is private, so every
 * instance comes from bind and has non-null fields, as the annotations promise.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;

public final class CellPhotoBookPageSingleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView numberLeftTextView;

  @NonNull
  public final TextView numberRightTextView;

  @NonNull
  public final ImageView pageBackgroundImageView;

  @NonNull
  public final ConstraintLayout pageLayout;

  @NonNull
  public final PhotosLayout photosLayout;

  private CellPhotoBookPageSingleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView numberLeftTextView, @NonNull TextView numberRightTextView,
      @NonNull ImageView pageBackgroundImageView, @NonNull ConstraintLayout pageLayout,
      @NonNull PhotosLayout photosLayout) {
    this.rootView = rootView;
    this.numberLeftTextView = numberLeftTextView;
    this.numberRightTextView = numberRightTextView;
    this.pageBackgroundImageView = pageBackgroundImageView;
    this.pageLayout = pageLayout;
    this.photosLayout = photosLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotoBookPageSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotoBookPageSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached, with parent used only for layout parameters; with
    // attachToParent true, addView attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_photo_book_page_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotoBookPageSingleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and stop at the first null, so only the first missing view is
    // reported. For example, if both number views exist but pageBackgroundImageView does not, id
    // becomes R.id.pageBackgroundImageView, pageLayout and photosLayout are never searched, and
    // the exception names only that view.
    missingId: {
      // findViewById searches the root and its descendants, and the cast throws ClassCastException
      // if a view with this ID has another type.
      TextView numberLeftTextView = (TextView) rootView.findViewById(R.id.numberLeftTextView);
      if (numberLeftTextView == null) {
        id = R.id.numberLeftTextView;
        break missingId;
      }

      TextView numberRightTextView = (TextView) rootView.findViewById(R.id.numberRightTextView);
      if (numberRightTextView == null) {
        id = R.id.numberRightTextView;
        break missingId;
      }

      ImageView pageBackgroundImageView = (ImageView) rootView.findViewById(R.id.pageBackgroundImageView);
      if (pageBackgroundImageView == null) {
        id = R.id.pageBackgroundImageView;
        break missingId;
      }

      ConstraintLayout pageLayout = (ConstraintLayout) rootView.findViewById(R.id.pageLayout);
      if (pageLayout == null) {
        id = R.id.pageLayout;
        break missingId;
      }

      PhotosLayout photosLayout = (PhotosLayout) rootView.findViewById(R.id.photosLayout);
      if (photosLayout == null) {
        id = R.id.photosLayout;
        break missingId;
      }

      // The root itself is cast, so bind needs a root that is a ConstraintLayout even when every
      // child lookup succeeds.
      return new CellPhotoBookPageSingleBinding((ConstraintLayout) rootView, numberLeftTextView,
          numberRightTextView, pageBackgroundImageView, pageLayout, photosLayout);
    }
    // Reached only through a break, so id is always assigned before this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
