/*
 * Holds typed references to the views of the cell_lmb_cover layout: a nested cover
 * ConstraintLayout, an edit button, a PhotosLayout, a spine view and a title. Both inflate
 * overloads build the tree and delegate to bind, which resolves the five children by id in a fixed
 * order and fails on the first one that is absent. Callers then reach the cell through getRoot and
 * its children through the public final fields.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;

public final class CellLmbCoverBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A separate ConstraintLayout found by id inside the root, distinct from rootView itself.
     */
    @NonNull
    public final ConstraintLayout coverLayout;

    @NonNull
    public final Button editButton;

    @NonNull
    public final PhotosLayout photosLayout;

    @NonNull
    public final View spineView;

    @NonNull
    public final TextView titleTextView;

    private CellLmbCoverBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout coverLayout, @NonNull Button editButton, @NonNull PhotosLayout photosLayout, @NonNull View spineView, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.coverLayout = coverLayout;
        this.editButton = editButton;
        this.photosLayout = photosLayout;
        this.spineView = spineView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellLmbCoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellLmbCoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here means the inflater only uses parent for layout parameters, and the
        // optional addView below is the only attachment step.
        View root = inflater.inflate(R.layout.cell_lmb_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellLmbCoverBinding bind(@NonNull View rootView) {
        int id;
        // Every check below sets id first, so after a break the value identifies exactly the view
        // that was missing, for example photosLayout when coverLayout and editButton were both
        // found.
        missingId:
        {
            id = R.id.coverLayout;
            ConstraintLayout coverLayout = rootView.findViewById(id);
            if (coverLayout == null) {
                break missingId;
            }

            id = R.id.editButton;
            Button editButton = rootView.findViewById(id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.photosLayout;
            PhotosLayout photosLayout = rootView.findViewById(id);
            if (photosLayout == null) {
                break missingId;
            }

            id = R.id.spineView;
            View spineView = rootView.findViewById(id);
            if (spineView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            // The cast of rootView throws ClassCastException when the root is not a
            // ConstraintLayout.
            return new CellLmbCoverBinding((ConstraintLayout) rootView, coverLayout, editButton,
                    photosLayout, spineView, titleTextView);
        }
        // Reached only through a break from the block above; the message carries the resource name
        // of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
