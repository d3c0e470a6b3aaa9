/*
 * Turns the cell_source_album layout into a holder of four typed child views: a cover ImageView
 * and three TextViews. inflate builds the tree and hands it to bind. bind looks each view up in a
 * fixed order and either returns a binding with all four set or throws naming the first one
 * missing. The fields are final and are set only by the private constructor that bind calls.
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

public final class CellSourceAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView photosCountTextView;

  @NonNull
  public final TextView selectedCountTextView;

  private CellSourceAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImageView, @NonNull TextView nameTextView,
      @NonNull TextView photosCountTextView, @NonNull TextView selectedCountTextView) {
    this.rootView = rootView;
    this.coverImageView = coverImageView;
    this.nameTextView = nameTextView;
    this.photosCountTextView = photosCountTextView;
    this.selectedCountTextView = selectedCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSourceAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSourceAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply to the root. The addView below
    // attaches the root when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.cell_source_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSourceAlbumBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Breaking out of this labeled block skips the return and lands on the throw. For example, if
    // coverImageView is found but nameTextView is not, id still equals R.id.nameTextView and the
    // message names that resource.
    missingId: {
      id = R.id.coverImageView;
      ImageView coverImageView = rootView.findViewById(id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.photosCountTextView;
      TextView photosCountTextView = rootView.findViewById(id);
      if (photosCountTextView == null) {
        break missingId;
      }

      id = R.id.selectedCountTextView;
      TextView selectedCountTextView = rootView.findViewById(id);
      if (selectedCountTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new CellSourceAlbumBinding((ConstraintLayout) rootView, coverImageView, nameTextView,
          photosCountTextView, selectedCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
