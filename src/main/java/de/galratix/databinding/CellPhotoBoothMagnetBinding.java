/*
 * Gives typed access to the cell_photo_booth_magnet layout: its ConstraintLayout root, a
 * NoEmojisEditText caption, four numbered ImageViews and an inner stripLayout. inflate creates the
 * view tree and delegates to bind. bind resolves all six children in declaration order and builds
 * an instance only when none is missing; otherwise it throws with the name of the first absent ID.
 * Fields are final and set once in the private constructor, so a binding keeps pointing at the
 * same views for its whole life.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.NoEmojisEditText;

public final class CellPhotoBoothMagnetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NoEmojisEditText captionTextView;

  @NonNull
  public final ImageView photo1ImageView;

  @NonNull
  public final ImageView photo2ImageView;

  @NonNull
  public final ImageView photo3ImageView;

  @NonNull
  public final ImageView photo4ImageView;

  @NonNull
  public final ConstraintLayout stripLayout;

  private CellPhotoBoothMagnetBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoEmojisEditText captionTextView, @NonNull ImageView photo1ImageView,
      @NonNull ImageView photo2ImageView, @NonNull ImageView photo3ImageView,
      @NonNull ImageView photo4ImageView, @NonNull ConstraintLayout stripLayout) {
    this.rootView = rootView;
    this.captionTextView = captionTextView;
    this.photo1ImageView = photo1ImageView;
    this.photo2ImageView = photo2ImageView;
    this.photo3ImageView = photo3ImageView;
    this.photo4ImageView = photo4ImageView;
    this.stripLayout = stripLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotoBoothMagnetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotoBoothMagnetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attachToParent decides that below, and a
    // true value with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_photo_booth_magnet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotoBoothMagnetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID and breaks out, skipping the remaining lookups and the
    // return.
    missingId: {
      // The cast requires the view with this ID to be a NoEmojisEditText or a subclass; a plain
      // EditText here throws ClassCastException.
      NoEmojisEditText captionTextView = (NoEmojisEditText) rootView.findViewById(R.id.captionTextView);
      if (captionTextView == null) {
        id = R.id.captionTextView;
        break missingId;
      }

      // The four photo views are checked in numeric order, so if photo2ImageView and
      // photo4ImageView are both missing, only photo2ImageView is named.
      ImageView photo1ImageView = (ImageView) rootView.findViewById(R.id.photo1ImageView);
      if (photo1ImageView == null) {
        id = R.id.photo1ImageView;
        break missingId;
      }

      ImageView photo2ImageView = (ImageView) rootView.findViewById(R.id.photo2ImageView);
      if (photo2ImageView == null) {
        id = R.id.photo2ImageView;
        break missingId;
      }

      ImageView photo3ImageView = (ImageView) rootView.findViewById(R.id.photo3ImageView);
      if (photo3ImageView == null) {
        id = R.id.photo3ImageView;
        break missingId;
      }

      ImageView photo4ImageView = (ImageView) rootView.findViewById(R.id.photo4ImageView);
      if (photo4ImageView == null) {
        id = R.id.photo4ImageView;
        break missingId;
      }

      ConstraintLayout stripLayout = (ConstraintLayout) rootView.findViewById(R.id.stripLayout);
      if (stripLayout == null) {
        id = R.id.stripLayout;
        break missingId;
      }

      // Constructor arguments follow field order, and the four ImageView parameters share a type,
      // so swapping two of them still compiles but binds the wrong slots.
      return new CellPhotoBoothMagnetBinding((ConstraintLayout) rootView, captionTextView,
          photo1ImageView, photo2ImageView, photo3ImageView, photo4ImageView, stripLayout);
    }
    // Converts the ID saved by the failed lookup into a resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
