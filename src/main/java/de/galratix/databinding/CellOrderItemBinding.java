/*
 * Binds the cell_order_item layout's calendar image, delivery text, link text and image, order
 * list image and order text to typed fields. A caller inflates the layout with one of the inflate
 * overloads or hands an existing root to bind. In both cases bind finds the six children by id
 * once, and the binding then serves them from its final fields. Failure to find any child stops
 * binding with a NullPointerException naming that child.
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

public final class CellOrderItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Held as an ImageView; if the view carrying this id is of another type, the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final ImageView calendarView;

    @NonNull
    public final TextView deliveryTextView;

    @NonNull
    public final TextView linkTextView;

    @NonNull
    public final ImageView linkView;

    @NonNull
    public final ImageView listOrderView;

    @NonNull
    public final TextView orderTextView;

    private CellOrderItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView calendarView, @NonNull TextView deliveryTextView, @NonNull TextView linkTextView, @NonNull ImageView linkView, @NonNull ImageView listOrderView, @NonNull TextView orderTextView) {
        this.rootView = rootView;
        this.calendarView = calendarView;
        this.deliveryTextView = deliveryTextView;
        this.linkTextView = linkTextView;
        this.linkView = linkView;
        this.listOrderView = listOrderView;
        this.orderTextView = orderTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is inflated without parent layout
        // parameters and left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_order_item, parent, false);
        // Attaching by hand after inflating with attachment off keeps the returned root the cell
        // itself, which bind needs for its ConstraintLayout cast.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellOrderItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run calendarView, deliveryTextView, linkTextView, linkView, listOrderView,
        // orderTextView, and the first null ends the block with id pointing at that view.
        missingId:
        {
            id = R.id.calendarView;
            ImageView calendarView = rootView.findViewById(id);
            if (calendarView == null) {
                break missingId;
            }

            id = R.id.deliveryTextView;
            TextView deliveryTextView = rootView.findViewById(id);
            if (deliveryTextView == null) {
                break missingId;
            }

            id = R.id.linkTextView;
            TextView linkTextView = rootView.findViewById(id);
            if (linkTextView == null) {
                break missingId;
            }

            id = R.id.linkView;
            ImageView linkView = rootView.findViewById(id);
            if (linkView == null) {
                break missingId;
            }

            id = R.id.listOrderView;
            ImageView listOrderView = rootView.findViewById(id);
            if (listOrderView == null) {
                break missingId;
            }

            id = R.id.orderTextView;
            TextView orderTextView = rootView.findViewById(id);
            if (orderTextView == null) {
                break missingId;
            }

            // Constructed only when all six lookups succeeded.
            return new CellOrderItemBinding((ConstraintLayout) rootView, calendarView, deliveryTextView,
                    linkTextView, linkView, listOrderView, orderTextView);
        }
        // getResourceName turns the stored id into its full name so the message identifies the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
