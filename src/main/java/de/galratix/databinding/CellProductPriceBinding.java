/*
 * Maps the seven children of the cell_product_price layout to final fields, including a Space, an
 * untyped View called sizeView and two image views. Inflation goes through inflate, which passes
 * the new root to bind. bind resolves each child by ID and throws on the first one it cannot find,
 * so an instance exists only when all seven are present.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellProductPriceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final View sizeView;

  @NonNull
  public final TextView slashedPriceTextView;

  @NonNull
  public final ImageView xmasImageView;

  /**
   * Private; bind calls it only after every lookup has succeeded.
   */
  private CellProductPriceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space availableSpace, @NonNull ImageView imageView2,
      @NonNull TextView priceTextView, @NonNull TextView productNameTextView,
      @NonNull View sizeView, @NonNull TextView slashedPriceTextView,
      @NonNull ImageView xmasImageView) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.imageView2 = imageView2;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.sizeView = sizeView;
    this.slashedPriceTextView = slashedPriceTextView;
    this.xmasImageView = xmasImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProductPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProductPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the cell root the return value, while the parent, if any, still
    // shapes its LayoutParams.
    View root = inflater.inflate(R.layout.cell_product_price, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProductPriceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so the break that follows a null result leaves the
    // right ID for the message.
    missingId: {
      id = R.id.availableSpace;
      Space availableSpace = rootView.findViewById(id);
      if (availableSpace == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = rootView.findViewById(id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = rootView.findViewById(id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.sizeView;
      // sizeView is typed as View, so any view class with this ID passes the check.
      View sizeView = rootView.findViewById(id);
      if (sizeView == null) {
        break missingId;
      }

      id = R.id.slashedPriceTextView;
      TextView slashedPriceTextView = rootView.findViewById(id);
      if (slashedPriceTextView == null) {
        break missingId;
      }

      id = R.id.xmasImageView;
      ImageView xmasImageView = rootView.findViewById(id);
      if (xmasImageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new CellProductPriceBinding((ConstraintLayout) rootView, availableSpace, imageView2,
          priceTextView, productNameTextView, sizeView, slashedPriceTextView, xmasImageView);
    }
    // Converts the failing ID to its resource name; only the first missing view in lookup order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
