/*
 * Binds the cell_shipping layout to its single shippingTextView. inflate creates the views, and
 * bind checks that this child exists before building the object.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellShippingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView shippingTextView;

  /**
   * Private, so instances come only from bind after its null check.
   */
  private CellShippingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView shippingTextView) {
    this.rootView = rootView;
    this.shippingTextView = shippingTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellShippingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellShippingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the cell root, not the parent.
    View root = inflater.inflate(R.layout.cell_shipping, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellShippingBinding bind(@NonNull View rootView) {
    int id;
    // If shippingTextView is missing, the break skips the return and reaches the exception with id
    // set.
    missingId: {
      id = R.id.shippingTextView;
      TextView shippingTextView = rootView.findViewById(id);
      if (shippingTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new CellShippingBinding((ConstraintLayout) rootView, shippingTextView);
    }
    // Uses the resource name of the missing ID in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
