/*
 * Binds the cell_old_photo_book_page layout's photo image view and text button to typed fields.
 * inflate creates the tree and calls bind, which finds both children by id before constructing the
 * instance.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellOldPhotoBookPageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView photoImageView;

    @NonNull
    public final Button textButton;

    /**
     * Only bind calls this, after photoImageView and textButton were both found.
     */
    private CellOldPhotoBookPageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView photoImageView, @NonNull Button textButton) {
        this.rootView = rootView;
        this.photoImageView = photoImageView;
        this.textButton = textButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellOldPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellOldPhotoBookPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The cell is inflated detached and attached afterwards if requested, so the returned root
        // is the cell itself rather than the parent.
        View root = inflater.inflate(R.layout.cell_old_photo_book_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellOldPhotoBookPageBinding bind(@NonNull View rootView) {
        int id;
        // photoImageView is looked up first, so if both children are missing, only photoImageView
        // is named in the exception.
        missingId:
        {
            id = R.id.photoImageView;
            ImageView photoImageView = rootView.findViewById(id);
            if (photoImageView == null) {
                break missingId;
            }

            id = R.id.textButton;
            Button textButton = rootView.findViewById(id);
            if (textButton == null) {
                break missingId;
            }

            return new CellOldPhotoBookPageBinding((ConstraintLayout) rootView, photoImageView, textButton);
        }
        // Converts the numeric id into its resource name so the NullPointerException message
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
