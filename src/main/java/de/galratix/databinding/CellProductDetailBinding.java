/*
 * Wraps the cell_product_detail layout, exposing its text view and the plain view view2 as final
 * fields. inflate produces the view tree, and bind looks up both children by ID and throws if
 * either is absent.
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

public final class CellProductDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView productDetailTextView;

  @NonNull
  public final View view2;

  private CellProductDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView productDetailTextView, @NonNull View view2) {
    this.rootView = rootView;
    this.productDetailTextView = productDetailTextView;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build LayoutParams; attaching happens in the next
    // step, if requested.
    View root = inflater.inflate(R.layout.cell_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProductDetailBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id naming the missing view, skipping the return.
    missingId: {
      id = R.id.productDetailTextView;
      TextView productDetailTextView = rootView.findViewById(id);
      if (productDetailTextView == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new CellProductDetailBinding((ConstraintLayout) rootView, productDetailTextView,
          view2);
    }
    // Reports only the first ID that failed, by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
