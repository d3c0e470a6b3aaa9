/*
 * Binds the cell_photobook_cover layout: a ConstraintLayout root holding an edit Button, a
 * background ImageView and a PhotosLayout. Both inflate overloads finish in bind, which looks up
 * the three children in a fixed order and constructs the binding only if all three are found.
 * Because the constructor is private, bind is the single place that enforces that every field is
 * non-null.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;

public final class CellPhotobookCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ImageView pageBackgroundImageView;

  @NonNull
  public final PhotosLayout photosLayout;

  private CellPhotobookCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editButton, @NonNull ImageView pageBackgroundImageView,
      @NonNull PhotosLayout photosLayout) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.pageBackgroundImageView = pageBackgroundImageView;
    this.photosLayout = photosLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotobookCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the three-argument overload with no parent, so the root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotobookCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater only reads layout parameters from parent; addView then
    // attaches explicitly, and it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_photobook_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotobookCoverBinding bind(@NonNull View rootView) {
    int id;
    // Failed lookups break out of this block with id set, so the return below runs only when all
    // three views resolved.
    missingId: {
      Button editButton = (Button) rootView.findViewById(R.id.editButton);
      if (editButton == null) {
        id = R.id.editButton;
        break missingId;
      }

      ImageView pageBackgroundImageView = (ImageView) rootView.findViewById(R.id.pageBackgroundImageView);
      if (pageBackgroundImageView == null) {
        id = R.id.pageBackgroundImageView;
        break missingId;
      }

      // If editButton and pageBackgroundImageView resolve but this lookup returns null, id becomes
      // R.id.photosLayout and the exception names it.
      PhotosLayout photosLayout = (PhotosLayout) rootView.findViewById(R.id.photosLayout);
      if (photosLayout == null) {
        id = R.id.photosLayout;
        break missingId;
      }

      // The root cast requires the inflated or supplied root to be a ConstraintLayout.
      return new CellPhotobookCoverBinding((ConstraintLayout) rootView, editButton,
          pageBackgroundImageView, photosLayout);
    }
    // Builds the error text from the resource name of the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
