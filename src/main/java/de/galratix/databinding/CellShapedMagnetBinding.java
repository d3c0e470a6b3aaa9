/*
 * Holds the seven child views of the cell_shaped_magnet layout, including photoImageView and
 * maskImageView and the plus and minus buttons around quantityText. inflate builds the tree and
 * calls bind. bind looks up each child by ID in a fixed order, building the object only if none is
 * missing and throwing otherwise.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellShapedMagnetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final ImageView maskImageView;

  @NonNull
  public final ImageButton minusButton;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final ImageButton plusButton;

  @NonNull
  public final TextView quantityText;

  /**
   * Private; only bind creates instances, after checking every argument for null.
   */
  private CellShapedMagnetBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton,
      @NonNull ConstraintLayout editLayout, @NonNull ImageView maskImageView,
      @NonNull ImageButton minusButton, @NonNull ImageView photoImageView,
      @NonNull ImageButton plusButton, @NonNull TextView quantityText) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editLayout = editLayout;
    this.maskImageView = maskImageView;
    this.minusButton = minusButton;
    this.photoImageView = photoImageView;
    this.plusButton = plusButton;
    this.quantityText = quantityText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellShapedMagnetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellShapedMagnetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the cell root as the returned view; the parent, if given, is used only for
    // LayoutParams.
    View root = inflater.inflate(R.layout.cell_shaped_magnet, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellShapedMagnetBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null result at any lookup breaks past the return, leaving in id the ID that
    // failed.
    missingId: {
      id = R.id.editButton;
      Button editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.editLayout;
      ConstraintLayout editLayout = rootView.findViewById(id);
      if (editLayout == null) {
        break missingId;
      }

      // maskImageView is required like every other child, so a layout without it makes bind throw.
      id = R.id.maskImageView;
      ImageView maskImageView = rootView.findViewById(id);
      if (maskImageView == null) {
        break missingId;
      }

      id = R.id.minusButton;
      ImageButton minusButton = rootView.findViewById(id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.photoImageView;
      ImageView photoImageView = rootView.findViewById(id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.plusButton;
      ImageButton plusButton = rootView.findViewById(id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.quantityText;
      TextView quantityText = rootView.findViewById(id);
      if (quantityText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a ConstraintLayout.
      return new CellShapedMagnetBinding((ConstraintLayout) rootView, editButton, editLayout,
          maskImageView, minusButton, photoImageView, plusButton, quantityText);
    }
    // Names only the first missing view in lookup order: if editButton and quantityText are both
    // absent, editButton is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
