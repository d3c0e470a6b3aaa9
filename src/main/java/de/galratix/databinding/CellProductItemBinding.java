/*
 * Gives typed access to the six children of the cell_product_item layout, whose root is a CardView
 * rather than a ConstraintLayout. The inflate overloads create the view tree and pass its root to
 * bind. bind looks up each child by ID in a fixed order and constructs the binding only if all six
 * are found. The root view and fields are final, so one binding always refers to one view tree.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellProductItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView bestSellerTextView;

  @NonNull
  public final ImageView productImageView;

  @NonNull
  public final TextView productTextView;

  @NonNull
  public final TextView soldOutTextView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final ImageView xmasImageView;

  /**
   * Private so that every instance passes through the null checks in bind.
   */
  private CellProductItemBinding(@NonNull CardView rootView, @NonNull TextView bestSellerTextView,
      @NonNull ImageView productImageView, @NonNull TextView productTextView,
      @NonNull TextView soldOutTextView, @NonNull TextView subtitleTextView,
      @NonNull ImageView xmasImageView) {
    this.rootView = rootView;
    this.bestSellerTextView = bestSellerTextView;
    this.productImageView = productImageView;
    this.productTextView = productTextView;
    this.soldOutTextView = soldOutTextView;
    this.subtitleTextView = subtitleTextView;
    this.xmasImageView = xmasImageView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; passing false keeps the CardView, not the parent, as
    // the returned view.
    View root = inflater.inflate(R.layout.cell_product_item, parent, false);
    if (attachToParent) {
      // parent must be non-null here; otherwise addView throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and any null breaks out with id holding that view's ID.
    missingId: {
      id = R.id.bestSellerTextView;
      TextView bestSellerTextView = rootView.findViewById(id);
      if (bestSellerTextView == null) {
        break missingId;
      }

      id = R.id.productImageView;
      ImageView productImageView = rootView.findViewById(id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.productTextView;
      TextView productTextView = rootView.findViewById(id);
      if (productTextView == null) {
        break missingId;
      }

      id = R.id.soldOutTextView;
      TextView soldOutTextView = rootView.findViewById(id);
      if (soldOutTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.xmasImageView;
      ImageView xmasImageView = rootView.findViewById(id);
      if (xmasImageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView.
      return new CellProductItemBinding((CardView) rootView, bestSellerTextView, productImageView,
          productTextView, soldOutTextView, subtitleTextView, xmasImageView);
    }
    // With both soldOutTextView and xmasImageView absent, only soldOutTextView is named, because
    // it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
