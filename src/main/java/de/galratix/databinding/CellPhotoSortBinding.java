/*
 * Binds the cell_photo_sort layout, exposing a ConstraintLayout root with one ImageView and one
 * TextView. inflate builds the tree and passes the root to bind, and bind finds both children
 * before calling the private constructor. A missing child stops construction with an exception
 * that names that child's resource ID.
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

public final class CellPhotoSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final TextView positionTextView;

  private CellPhotoSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView photoImageView, @NonNull TextView positionTextView) {
    this.rootView = rootView;
    this.photoImageView = photoImageView;
    this.positionTextView = positionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotoSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the new root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotoSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only shapes the root's layout parameters; attaching happens solely through the
    // addView call, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_photo_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotoSortBinding bind(@NonNull View rootView) {
    int id;
    // The image is checked before the text, so when both are absent the message names
    // photoImageView.
    missingId: {
      ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photoImageView);
      if (photoImageView == null) {
        id = R.id.photoImageView;
        break missingId;
      }

      TextView positionTextView = (TextView) rootView.findViewById(R.id.positionTextView);
      if (positionTextView == null) {
        id = R.id.positionTextView;
        break missingId;
      }

      // Casting the root means bind also fails, with ClassCastException, when handed a root view
      // that is not a ConstraintLayout.
      return new CellPhotoSortBinding((ConstraintLayout) rootView, photoImageView, positionTextView);
    }
    // The break paths always set id before leaving the block, which makes this lookup of the
    // resource name well defined.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
