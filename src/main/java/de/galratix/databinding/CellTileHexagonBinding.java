/*
 * Wraps the cell_tile_hexagon layout and gives typed access to eight required children: two
 * ConstraintLayouts, two ImageViews, an edit Button, plus and minus ImageButtons and a quantity
 * TextView. inflate creates the tree and defers to bind, which looks up every child and returns a
 * binding only when all eight exist. A missing child stops the search and produces a
 * NullPointerException carrying that child's resource name, so callers can rely on every public
 * field being non-null.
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

public final class CellTileHexagonBinding implements ViewBinding {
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
  public final ConstraintLayout pageLayout;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final ImageButton plusButton;

  @NonNull
  public final TextView quantityText;

  private CellTileHexagonBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton,
      @NonNull ConstraintLayout editLayout, @NonNull ImageView maskImageView,
      @NonNull ImageButton minusButton, @NonNull ConstraintLayout pageLayout,
      @NonNull ImageView photoImageView, @NonNull ImageButton plusButton,
      @NonNull TextView quantityText) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editLayout = editLayout;
    this.maskImageView = maskImageView;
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
  public static CellTileHexagonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTileHexagonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root while still using parent for its
    // layout parameters. The explicit addView below does the attaching and works only with a
    // non-null parent.
    View root = inflater.inflate(R.layout.cell_tile_hexagon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTileHexagonBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order the fields are declared, and the first null wins. With editButton
    // and editLayout present but maskImageView absent, the break leaves id at R.id.maskImageView
    // and later ids are never checked.
    missingId: {
      id = R.id.editButton;
      Button editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      // editLayout and pageLayout are nested ConstraintLayouts found by id like any other child.
      // They are distinct from the root, which is taken from the argument itself.
      id = R.id.editLayout;
      ConstraintLayout editLayout = rootView.findViewById(id);
      if (editLayout == null) {
        break missingId;
      }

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

      id = R.id.pageLayout;
      ConstraintLayout pageLayout = rootView.findViewById(id);
      if (pageLayout == null) {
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

      // The root is cast rather than looked up, so the layout's top element must be a
      // ConstraintLayout or this throws ClassCastException.
      return new CellTileHexagonBinding((ConstraintLayout) rootView, editButton, editLayout,
          maskImageView, minusButton, pageLayout, photoImageView, plusButton, quantityText);
    }
    // Reached only through a break, so id always names the view that was null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
