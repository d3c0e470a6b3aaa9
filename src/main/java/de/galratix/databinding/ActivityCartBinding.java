/*
 * Holds typed references to the views of the cart screen: its ConstraintLayout root and seventeen
 * children, including the cart list, the checkout and continue-shopping buttons, the footer and
 * empty-cart sub-layouts, and the text views for the tax, discount and total price. inflate builds
 * the view tree from the layout resource and hands its root to bind. bind resolves every child
 * once, in a fixed order, and throws for the first id that is absent. Because all seventeen
 * lookups must succeed, one view missing from the layout makes the whole binding fail rather than
 * leaving a null field. Callers use getRoot for the content view and the public final fields for
 * the children.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityCartBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the cast in bind makes a ConstraintLayout root a precondition of
   * the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addProductButton;

  @NonNull
  public final RecyclerView cartRecyclerView;

  /**
   * Typed as a plain View, so any view class with this id satisfies the lookup; the other fields
   * need their declared class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final View cartSeparatorView;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final Button continueShoppingButton;

  @NonNull
  public final TextView errorTextView;

  /**
   * footerLayout and noItemsLayout are nested layouts, but findViewById searches the whole tree
   * under rootView, so their own children could be reached through them as well as through the
   * fields here.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ConstraintLayout noItemsLayout;

  @NonNull
  public final TextView taxTextView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalDiscountTextView;

  @NonNull
  public final TextView totalDiscountTitleTextView;

  @NonNull
  public final TextView totalPriceTextView;

  @NonNull
  public final TextView totalPriceTitleLabel;

  /**
   * Private, so the only instances are those bind builds after checking every argument for null;
   * the parameter order must match the argument order of the call in bind.
   */
  private ActivityCartBinding(@NonNull ConstraintLayout rootView, @NonNull Button addProductButton,
      @NonNull RecyclerView cartRecyclerView, @NonNull View cartSeparatorView,
      @NonNull Button checkoutButton, @NonNull Button continueShoppingButton,
      @NonNull TextView errorTextView, @NonNull ConstraintLayout footerLayout,
      @NonNull ImageView imageView5, @NonNull LoadingView loadingView,
      @NonNull ConstraintLayout noItemsLayout, @NonNull TextView taxTextView,
      @NonNull TextView textView2, @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView totalDiscountTextView, @NonNull TextView totalDiscountTitleTextView,
      @NonNull TextView totalPriceTextView, @NonNull TextView totalPriceTitleLabel) {
    this.rootView = rootView;
    this.addProductButton = addProductButton;
    this.cartRecyclerView = cartRecyclerView;
    this.cartSeparatorView = cartSeparatorView;
    this.checkoutButton = checkoutButton;
    this.continueShoppingButton = continueShoppingButton;
    this.errorTextView = errorTextView;
    this.footerLayout = footerLayout;
    this.imageView5 = imageView5;
    this.loadingView = loadingView;
    this.noItemsLayout = noItemsLayout;
    this.taxTextView = taxTextView;
    this.textView2 = textView2;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.totalDiscountTextView = totalDiscountTextView;
    this.totalDiscountTitleTextView = totalDiscountTitleTextView;
    this.totalPriceTextView = totalPriceTextView;
    this.totalPriceTitleLabel = totalPriceTitleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // the separate addView then attaches it only on request, and in that case parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCartBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Order decides which id is reported: if both taxTextView and toolbar are missing, the break
      // at taxTextView fires first and toolbar is never looked up.
      id = R.id.addProductButton;
      Button addProductButton = rootView.findViewById(id);
      if (addProductButton == null) {
        break missingId;
      }

      id = R.id.cartRecyclerView;
      RecyclerView cartRecyclerView = rootView.findViewById(id);
      if (cartRecyclerView == null) {
        break missingId;
      }

      id = R.id.cartSeparatorView;
      View cartSeparatorView = rootView.findViewById(id);
      if (cartSeparatorView == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      Button checkoutButton = rootView.findViewById(id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.continueShoppingButton;
      Button continueShoppingButton = rootView.findViewById(id);
      if (continueShoppingButton == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = rootView.findViewById(id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.noItemsLayout;
      ConstraintLayout noItemsLayout = rootView.findViewById(id);
      if (noItemsLayout == null) {
        break missingId;
      }

      id = R.id.taxTextView;
      TextView taxTextView = rootView.findViewById(id);
      if (taxTextView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.totalDiscountTextView;
      TextView totalDiscountTextView = rootView.findViewById(id);
      if (totalDiscountTextView == null) {
        break missingId;
      }

      id = R.id.totalDiscountTitleTextView;
      TextView totalDiscountTitleTextView = rootView.findViewById(id);
      if (totalDiscountTitleTextView == null) {
        break missingId;
      }

      id = R.id.totalPriceTextView;
      TextView totalPriceTextView = rootView.findViewById(id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      id = R.id.totalPriceTitleLabel;
      TextView totalPriceTitleLabel = rootView.findViewById(id);
      if (totalPriceTitleLabel == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the cast of rootView can still
      // throw if the root is not a ConstraintLayout.
      return new ActivityCartBinding((ConstraintLayout) rootView, addProductButton, cartRecyclerView,
          cartSeparatorView, checkoutButton, continueShoppingButton, errorTextView, footerLayout,
          imageView5, loadingView, noItemsLayout, taxTextView, textView2, titleTextView, toolbar,
          totalDiscountTextView, totalDiscountTitleTextView, totalPriceTextView,
          totalPriceTitleLabel);
    }
    // id holds the last id assigned before the break, which is always the failed lookup, for
    // example R.id.checkoutButton; getResourceName turns it into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
