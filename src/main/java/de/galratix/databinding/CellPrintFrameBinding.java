/*
 * Binds the cell_print_frame layout: a ConstraintLayout root with an edit Button and its
 * ConstraintLayout container, minus and plus ImageButtons, an inner page layout, a photo ImageView
 * and a quantity TextView. inflate builds the tree and passes it to bind. bind resolves the seven
 * children in order and throws as soon as one is missing; otherwise it calls the private
 * constructor, so every field of a returned binding refers to a view in the tree.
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
 * Has the same field names, types and lookup order as CellPrintFullBinding, but reads its views
 * from the cell_print_frame layout.
 */
public final class CellPrintFrameBinding implements ViewBinding {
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
   * The two ImageButtons and the two inner ConstraintLayouts are positional pairs of the same
   * type, so this argument order is the only thing that keeps minus, plus, editLayout and
   * pageLayout apart.
   */
  private CellPrintFrameBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton,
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
  public static CellPrintFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPrintFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means parent only provides layout parameters; attaching is left to the addView
    // call, which throws if parent is null.
    View root = inflater.inflate(R.layout.cell_print_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPrintFrameBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup records its ID and breaks out of the block, which skips the constructor call
    // and goes to the throw below.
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

      // The cast throws ClassCastException if the view found for this ID is not an ImageButton.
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

      ImageView photoImageView = (ImageView) rootView.findViewById(R.id.photoImageView);
      if (photoImageView == null) {
        id = R.id.photoImageView;
        break missingId;
      }

      // plusButton is checked after the page and photo views, so a layout missing both pageLayout
      // and plusButton reports pageLayout.
      ImageButton plusButton = (ImageButton) rootView.findViewById(R.id.plusButton);
      if (plusButton == null) {
        id = R.id.plusButton;
        break missingId;
      }

      // quantityText is the last lookup, so it is reported only when all six earlier views exist.
      TextView quantityText = (TextView) rootView.findViewById(R.id.quantityText);
      if (quantityText == null) {
        id = R.id.quantityText;
        break missingId;
      }

      // The root is also cast, so bind needs the root to be a ConstraintLayout, not just to
      // contain the seven children.
      return new CellPrintFrameBinding((ConstraintLayout) rootView, editButton, editLayout,
          minusButton, pageLayout, photoImageView, plusButton, quantityText);
    }
    // Maps the recorded ID to its resource name so the exception shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
