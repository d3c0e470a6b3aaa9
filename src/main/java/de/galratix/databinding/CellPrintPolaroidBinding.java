/*
 * Keeps direct references to the eight child views of the cell_print_polaroid layout, so callers
 * avoid repeated lookups. Both inflate overloads build the view tree and hand it to bind, which
 * finds each child by ID and checks that it exists. Only then is an instance constructed, so every
 * field points into that one tree.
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

public final class CellPrintPolaroidBinding implements ViewBinding {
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

  @NonNull
  public final NoEmojisEditText titleEditText;

  /**
   * Private, so instances come only from bind, which has already rejected any null view.
   */
  private CellPrintPolaroidBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton,
      @NonNull ConstraintLayout editLayout, @NonNull ImageButton minusButton,
      @NonNull ConstraintLayout pageLayout, @NonNull ImageView photoImageView,
      @NonNull ImageButton plusButton, @NonNull TextView quantityText,
      @NonNull NoEmojisEditText titleEditText) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editLayout = editLayout;
    this.minusButton = minusButton;
    this.pageLayout = pageLayout;
    this.photoImageView = photoImageView;
    this.plusButton = plusButton;
    this.quantityText = quantityText;
    this.titleEditText = titleEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams, and the result
   * stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static CellPrintPolaroidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPrintPolaroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams of the parent's type without
    // attaching. Attaching here would make inflate return the parent, not the cell root that bind
    // expects.
    View root = inflater.inflate(R.layout.cell_print_polaroid, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPrintPolaroidBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the ID that failed; that is why id is set before each findViewById.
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

      id = R.id.titleEditText;
      NoEmojisEditText titleEditText = rootView.findViewById(id);
      if (titleEditText == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new CellPrintPolaroidBinding((ConstraintLayout) rootView, editButton, editLayout,
          minusButton, pageLayout, photoImageView, plusButton, quantityText, titleEditText);
    }
    // Only the first missing view in lookup order is reported: with editButton and titleEditText
    // both absent, the message names editButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
