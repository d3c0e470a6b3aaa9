/*
 * Gives typed access to the three required TextViews of the cell_cart_delivery_group layout under
 * a ConstraintLayout root. Both inflate overloads produce the view tree and delegate to bind,
 * which also serves a view created elsewhere. bind resolves deliveryTextView, packetTextView and
 * xmasTextView in that order and throws a NullPointerException naming the first one absent.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellCartDeliveryGroupBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView deliveryTextView;

    public final TextView packetTextView;

    public final TextView xmasTextView;

    private CellCartDeliveryGroupBinding(ConstraintLayout rootView, TextView deliveryTextView,
            TextView packetTextView, TextView xmasTextView) {
        this.rootView = rootView;
        this.deliveryTextView = deliveryTextView;
        this.packetTextView = packetTextView;
        this.xmasTextView = xmasTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellCartDeliveryGroupBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into LayoutParams. Use the
        // three-argument form when a container is available.
        return inflate(inflater, null, false);
    }

    public static CellCartDeliveryGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the cell root for bind; attachment is done explicitly
        // below.
        View root = inflater.inflate(R.layout.cell_cart_delivery_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellCartDeliveryGroupBinding bind(View rootView) {
        int id;
        // For example, if the two earlier lookups succeed and xmasTextView is missing, id is left
        // as R.id.xmasTextView, and that ID's resource name goes into the message.
        missingId: {
            id = R.id.deliveryTextView;
            TextView deliveryTextView = rootView.findViewById(id);
            if (deliveryTextView == null) {
                break missingId;
            }

            id = R.id.packetTextView;
            TextView packetTextView = rootView.findViewById(id);
            if (packetTextView == null) {
                break missingId;
            }

            id = R.id.xmasTextView;
            TextView xmasTextView = rootView.findViewById(id);
            if (xmasTextView == null) {
                break missingId;
            }

            return new CellCartDeliveryGroupBinding((ConstraintLayout) rootView, deliveryTextView,
                    packetTextView, xmasTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
