/*
 * Exposes typed handles for the cell_photo layout: a photo image, a count text with minus and plus
 * buttons, a selection image and a selectedLayout container. inflate builds the cell and
 * optionally attaches it to a parent before calling bind, while bind alone can wrap a tree
 * inflated elsewhere. bind resolves all six children by id and constructs the binding only when
 * each was found; otherwise it throws naming the first missing id.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellPhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView countTextView;

    @NonNull
    public final ImageButton minusButton;

    @NonNull
    public final ImageView photoImageView;

    @NonNull
    public final ImageButton plusButton;

    @NonNull
    public final ImageView selectedImageView;

    /**
     * A nested ConstraintLayout distinct from rootView, looked up last in bind.
     */
    @NonNull
    public final ConstraintLayout selectedLayout;

    /**
     * Private, so instances only come from bind with all six references resolved.
     */
    private CellPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView countTextView, @NonNull ImageButton minusButton, @NonNull ImageView photoImageView, @NonNull ImageButton plusButton, @NonNull ImageView selectedImageView, @NonNull ConstraintLayout selectedLayout) {
        this.rootView = rootView;
        this.countTextView = countTextView;
        this.minusButton = minusButton;
        this.photoImageView = photoImageView;
        this.plusButton = plusButton;
        this.selectedImageView = selectedImageView;
        this.selectedLayout = selectedLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the inflated root carries no parent
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; parent only supplies layout parameters, and the
        // optional addView below does the attaching.
        View root = inflater.inflate(R.layout.cell_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellPhotoBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error path; for example, a
        // missing plusButton leaves id set to plusButton's id after countTextView, minusButton and
        // photoImageView were found.
        missingId:
        {
            id = R.id.countTextView;
            TextView countTextView = rootView.findViewById(id);
            if (countTextView == null) {
                break missingId;
            }

            id = R.id.minusButton;
            ImageButton minusButton = rootView.findViewById(id);
            if (minusButton == null) {
                break missingId;
            }

            id = R.id.photoImageView;
            ImageView photoImageView = rootView.findViewById(id);
            if (photoImageView == null) {
                break missingId;
            }

            id = R.id.plusButton;
            ImageButton plusButton = rootView.findViewById(id);
            if (plusButton == null) {
                break missingId;
            }

            id = R.id.selectedImageView;
            ImageView selectedImageView = rootView.findViewById(id);
            if (selectedImageView == null) {
                break missingId;
            }

            id = R.id.selectedLayout;
            ConstraintLayout selectedLayout = rootView.findViewById(id);
            if (selectedLayout == null) {
                break missingId;
            }

            // The cast of rootView throws ClassCastException when the root is not a
            // ConstraintLayout.
            return new CellPhotoBinding((ConstraintLayout) rootView, countTextView, minusButton,
                    photoImageView, plusButton, selectedImageView, selectedLayout);
        }
        // Reached only through a break; the resource name makes the exception message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
