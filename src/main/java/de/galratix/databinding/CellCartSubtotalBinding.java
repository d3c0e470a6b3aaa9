/*
 * Binds the cell_cart_subtotal layout: four required TextViews under a ConstraintLayout root,
 * paired as text and title views for shipping and for subtotal. inflate creates the tree, and bind
 * finds the children in the order shipping, shipping title, subtotal, subtotal title. bind returns
 * a binding only if all four exist.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellCartSubtotalBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView shippingTextView;

    public final TextView shippingTitleTextView;

    public final TextView subtotalTextView;

    public final TextView subtotalTitleTextView;

    private CellCartSubtotalBinding(ConstraintLayout rootView, TextView shippingTextView,
            TextView shippingTitleTextView, TextView subtotalTextView,
            TextView subtotalTitleTextView) {
        this.rootView = rootView;
        this.shippingTextView = shippingTextView;
        this.shippingTitleTextView = shippingTitleTextView;
        this.subtotalTextView = subtotalTextView;
        this.subtotalTitleTextView = subtotalTitleTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless inflate: the root is neither attached nor given LayoutParams from a container.
     */
    public static CellCartSubtotalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellCartSubtotalBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false makes inflate return the subtotal root rather than parent, which bind then casts.
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.cell_cart_subtotal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellCartSubtotalBinding bind(View rootView) {
        int id;
        // For example, if shippingTextView is found but shippingTitleTextView is not, id stays
        // R.id.shippingTitleTextView and both subtotal views go unchecked.
        missingId: {
            id = R.id.shippingTextView;
            TextView shippingTextView = rootView.findViewById(id);
            if (shippingTextView == null) {
                break missingId;
            }

            id = R.id.shippingTitleTextView;
            TextView shippingTitleTextView = rootView.findViewById(id);
            if (shippingTitleTextView == null) {
                break missingId;
            }

            id = R.id.subtotalTextView;
            TextView subtotalTextView = rootView.findViewById(id);
            if (subtotalTextView == null) {
                break missingId;
            }

            id = R.id.subtotalTitleTextView;
            TextView subtotalTitleTextView = rootView.findViewById(id);
            if (subtotalTitleTextView == null) {
                break missingId;
            }

            // Reached only after all four lookups return non-null; the cast fails if the root is
            // not a ConstraintLayout.
            return new CellCartSubtotalBinding((ConstraintLayout) rootView, shippingTextView,
                    shippingTitleTextView, subtotalTextView, subtotalTitleTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
