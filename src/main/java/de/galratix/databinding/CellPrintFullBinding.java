/*
 * Binds the cell_print_full layout to typed fields: a ConstraintLayout root with an edit Button
 * and its container, minus and plus ImageButtons, a page layout, a photo ImageView and a quantity
 * TextView. inflate creates the tree and hands the root to bind. bind looks up all seven children
 * in a fixed order and builds the binding only when every one is present. Its shape matches
 * CellPrintFrameBinding, so code that uses one can read the same field names from the other.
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

/**
 * Its instances can only come from bind, through inflate or a direct call, because the constructor
 * is private.
 */
public final class CellPrintFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final ImageButton minusButton;

  @NonNull
  public final ConstraintLayout pageLayout;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final ImageButton plusButton;

  @NonNull
  public final TextView quantityText;

  /**
   * Same-typed pairs, the two ImageButtons and the two ConstraintLayouts, depend on argument
   * position; swapping them compiles but stores each view in the other's field.
   */
  private CellPrintFullBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton,
      @NonNull ConstraintLayout editLayout, @NonNull ImageButton minusButton,
      @NonNull ConstraintLayout pageLayout, @NonNull ImageView photoImageView,
      @NonNull ImageButton plusButton, @NonNull TextView quantityText) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editLayout = editLayout;
    this.minusButton = minusButton;
    this.pageLayout = pageLayout;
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
  public static CellPrintFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPrintFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView does that only when attachToParent is true, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_print_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPrintFullBinding bind(@NonNull View rootView) {
    int id;
    // Once a lookup breaks out, the later lookups are skipped, so the error names only the first
    // view in this order that is missing.
    missingId: {
      Button editButton = (Button) rootView.findViewById(R.id.editButton);
      if (editButton == null) {
        id = R.id.editButton;
        break missingId;
      }

      ConstraintLayout editLayout = (ConstraintLayout) rootView.findViewById(R.id.editLayout);
      if (editLayout == null) {
        id = R.id.editLayout;
        break missingId;
      }

      // The cast requires the view with ID minusButton to be an ImageButton, or ClassCastException
      // is thrown before the null check.
      ImageButton minusButton = (ImageButton) rootView.findViewById(R.id.minusButton);
      if (minusButton == null) {
        id = R.id.minusButton;
        break missingId;
      }

      ConstraintLayout pageLayout = (ConstraintLayout) rootView.findViewById(R.id.pageLayout);
      if (pageLayout == null) {
        id = R.id.pageLayout;
        break missingId;
      }

      // If editButton, editLayout, minusButton and pageLayout exist but photoImageView does not,
      // id becomes R.id.photoImageView and plusButton and quantityText are never searched.
      ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photoImageView);
      if (photoImageView == null) {
        id = R.id.photoImageView;
        break missingId;
      }

      ImageButton plusButton = (ImageButton) rootView.findViewById(R.id.plusButton);
      if (plusButton == null) {
        id = R.id.plusButton;
        break missingId;
      }

      TextView quantityText = (TextView) rootView.findViewById(R.id.quantityText);
      if (quantityText == null) {
        id = R.id.quantityText;
        break missingId;
      }

      // All seven lookups returned non-null to reach this line, which keeps the @NonNull fields
      // true.
      return new CellPrintFullBinding((ConstraintLayout) rootView, editButton, editLayout,
          minusButton, pageLayout, photoImageView, plusButton, quantityText);
    }
    // id is set on every break path, so converting it to a resource name here always has a value
    // to use.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
