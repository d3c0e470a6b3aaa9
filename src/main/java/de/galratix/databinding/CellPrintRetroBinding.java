/*
 * Collects the nine child views of the cell_print_retro layout, including the top and bottom
 * NoEmojisEditText fields, into one object with final fields. inflate creates the view tree and
 * delegates to bind, and bind resolves every child by ID before calling the private constructor. A
 * layout missing any of these IDs therefore yields no binding at all; bind throws instead.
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
import de.galratix.common.views.NoEmojisEditText;

public final class CellPrintRetroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NoEmojisEditText bottomEditText;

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

  @NonNull
  public final NoEmojisEditText topEditText;

  private CellPrintRetroBinding(@NonNull ConstraintLayout rootView,
      @NonNull NoEmojisEditText bottomEditText, @NonNull Button editButton,
      @NonNull ConstraintLayout editLayout, @NonNull ImageButton minusButton,
      @NonNull ConstraintLayout pageLayout, @NonNull ImageView photoImageView,
      @NonNull ImageButton plusButton, @NonNull TextView quantityText,
      @NonNull NoEmojisEditText topEditText) {
    this.rootView = rootView;
    this.bottomEditText = bottomEditText;
    this.editButton = editButton;
    this.editLayout = editLayout;
    this.minusButton = minusButton;
    this.pageLayout = pageLayout;
    this.photoImageView = photoImageView;
    this.plusButton = plusButton;
    this.quantityText = quantityText;
    this.topEditText = topEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPrintRetroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPrintRetroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the cell root itself; attaching
    // is done separately below, which keeps bind's argument the same in both cases.
    View root = inflater.inflate(R.layout.cell_print_retro, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent makes this throw
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPrintRetroBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the return to the exception code, carrying the failing ID
    // in id.
    missingId: {
      // Lookups run in field order, starting with bottomEditText, and that order decides which ID
      // is reported when several are missing.
      id = R.id.bottomEditText;
      NoEmojisEditText bottomEditText = rootView.findViewById(id);
      if (bottomEditText == null) {
        break missingId;
      }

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

      id = R.id.topEditText;
      NoEmojisEditText topEditText = rootView.findViewById(id);
      if (topEditText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root element has another type
      // fails here with ClassCastException.
      return new CellPrintRetroBinding((ConstraintLayout) rootView, bottomEditText, editButton,
          editLayout, minusButton, pageLayout, photoImageView, plusButton, quantityText,
          topEditText);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
