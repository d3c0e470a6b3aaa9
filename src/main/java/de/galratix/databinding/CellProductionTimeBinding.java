/*
 * Binds the cell_production_time layout to its image view imageView3, the text view
 * productionTimeTextView and the plain view view3. inflate creates the view tree, and bind locates
 * the three children and throws if any is missing. The resulting fields are final and tied to that
 * one inflated tree.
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

public final class CellProductionTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView productionTimeTextView;

  @NonNull
  public final View view3;

  private CellProductionTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView productionTimeTextView,
      @NonNull View view3) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.productionTimeTextView = productionTimeTextView;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProductionTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProductionTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Does not attach during inflation, so the returned view is the cell root that bind needs.
    View root = inflater.inflate(R.layout.cell_production_time, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProductionTimeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks to the error code, with id set to the missing view's ID.
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.productionTimeTextView;
      TextView productionTimeTextView = rootView.findViewById(id);
      if (productionTimeTextView == null) {
        break missingId;
      }

      id = R.id.view3;
      // Typed as View, so this check passes for any view class carrying the view3 ID.
      View view3 = rootView.findViewById(id);
      if (view3 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CellProductionTimeBinding((ConstraintLayout) rootView, imageView3,
          productionTimeTextView, view3);
    }
    // The message names the missing view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
