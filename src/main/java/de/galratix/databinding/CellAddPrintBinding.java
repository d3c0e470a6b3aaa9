/*
 * Wraps the cell_add_print layout, a ConstraintLayout root with one required Button,
 * addPrintButton. inflate builds the view, and bind checks that the button exists before returning
 * the binding.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellAddPrintBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button addPrintButton;

    private CellAddPrintBinding(ConstraintLayout rootView, Button addPrintButton) {
        this.rootView = rootView;
        this.addPrintButton = addPrintButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellAddPrintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellAddPrintBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached returns the ConstraintLayout root for bind, which is then added to
        // parent only if asked. parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.cell_add_print, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellAddPrintBinding bind(View rootView) {
        int id;
        // With a single lookup, the break path is reached only when addPrintButton is absent, so
        // the message always names that ID.
        missingId: {
            id = R.id.addPrintButton;
            Button addPrintButton = rootView.findViewById(id);
            if (addPrintButton == null) {
                break missingId;
            }

            return new CellAddPrintBinding((ConstraintLayout) rootView, addPrintButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
