/*
 * Holds the root of the cell_photo_book_page layout together with its one PhotosLayout child, so
 * callers reach that view through a field instead of searching the tree again. Both inflate
 * overloads create the root and pass it to bind, which resolves the child and either builds the
 * instance or throws.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;

public final class CellPhotoBookPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PhotosLayout photosLayout;

  private CellPhotoBookPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotosLayout photosLayout) {
    this.rootView = rootView;
    this.photosLayout = photosLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false for attaching, so parent only supplies layout parameters here; when
    // attachToParent is true, the explicit addView attaches the root, and that step needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_photo_book_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotoBookPageBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup stores the ID and breaks out of this labeled block, which skips the return and
    // falls through to the throw.
    missingId: {
      PhotosLayout photosLayout = (PhotosLayout) rootView.findViewById(R.id.photosLayout);
      if (photosLayout == null) {
        id = R.id.photosLayout;
        break missingId;
      }

      return new CellPhotoBookPageBinding((ConstraintLayout) rootView, photosLayout);
    }
    // Turns the stored numeric ID into its resource name, so the exception text names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
