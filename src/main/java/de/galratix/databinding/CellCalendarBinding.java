/*
 * Binds the cell_calendar layout: a ConstraintLayout root with an edit button, three image views
 * and a nested ConstraintLayout exposed as pageLayout. The inflate overloads create the tree and
 * hand its root to bind. bind looks up the five children in order and returns a binding only if
 * all are present; otherwise it throws with the first missing ID.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellCalendarBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button editButton;

    public final ImageView monthImageView;

    /**
     * A nested layout, separate from the root returned by getRoot, that bind finds by its own ID.
     */
    public final ConstraintLayout pageLayout;

    public final ImageView photoImageView;

    public final ImageView spiraleImageView;

    private CellCalendarBinding(ConstraintLayout rootView, Button editButton,
            ImageView monthImageView, ConstraintLayout pageLayout, ImageView photoImageView,
            ImageView spiraleImageView) {
        this.rootView = rootView;
        this.editButton = editButton;
        this.monthImageView = monthImageView;
        this.pageLayout = pageLayout;
        this.photoImageView = photoImageView;
        this.spiraleImageView = spiraleImageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellCalendarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellCalendarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the cell's own root. The parent, if any, supplies only
        // LayoutParams until addView attaches the root.
        View root = inflater.inflate(R.layout.cell_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellCalendarBinding bind(View rootView) {
        int id;
        // Each step sets id before findViewById. For example, if editButton and monthImageView
        // exist but pageLayout does not, id is R.id.pageLayout when the block is left, and
        // photoImageView and spiraleImageView are never searched.
        missingId: {
            id = R.id.editButton;
            Button editButton = rootView.findViewById(id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.monthImageView;
            ImageView monthImageView = rootView.findViewById(id);
            if (monthImageView == null) {
                break missingId;
            }

            id = R.id.pageLayout;
            ConstraintLayout pageLayout = rootView.findViewById(id);
            if (pageLayout == null) {
                break missingId;
            }

            id = R.id.photoImageView;
            ImageView photoImageView = rootView.findViewById(id);
            if (photoImageView == null) {
                break missingId;
            }

            id = R.id.spiraleImageView;
            ImageView spiraleImageView = rootView.findViewById(id);
            if (spiraleImageView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws
            // ClassCastException after all lookups succeed.
            return new CellCalendarBinding((ConstraintLayout) rootView, editButton, monthImageView,
                    pageLayout, photoImageView, spiraleImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
