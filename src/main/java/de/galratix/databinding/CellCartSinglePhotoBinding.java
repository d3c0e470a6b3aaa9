/*
 * Binds the cell_cart_single_photo layout: sixteen required children under a ConstraintLayout
 * root, including buttons, text views, image views, a RecyclerView and the custom PhotosLayout and
 * GalleryBoxCropView. inflate builds the tree and passes its root to bind, which looks up each
 * child by ID in a fixed order and returns one binding holding them all. Any absent child ends the
 * lookup at once with a NullPointerException naming that child's resource. A caller therefore gets
 * either every field non-null or no binding at all.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView;

public final class CellCartSinglePhotoBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton addButton;

    /**
     * Typed only as View, so bind accepts a view of any class carrying this ID.
     */
    public final View availableSpaceView;

    public final TextView countTextView;

    public final ImageButton deleteButton;

    public final GalleryBoxCropView galleryCanvas;

    public final TextView materialTextView;

    public final ImageView overlayImage;

    public final ImageView photoImageView;

    /**
     * Custom view type; bind checks only that a view with this ID is present, nothing about its
     * contents.
     */
    public final PhotosLayout photosLayout;

    /**
     * Only the reference is bound here; no adapter or layout manager is set by this class.
     */
    public final RecyclerView photosRecyclerView;

    public final TextView productTextView;

    public final TextView regularTextView;

    public final TextView singlePhotoXmasTextView;

    public final TextView specialTextView;

    public final ImageButton subtractButton;

    /**
     * A plain View like availableSpaceView; bind requires only that some view with this ID exists.
     */
    public final View view6;

    /**
     * Private, so instances come only from bind, which has checked that every argument is
     * non-null.
     */
    private CellCartSinglePhotoBinding(ConstraintLayout rootView, ImageButton addButton,
            View availableSpaceView, TextView countTextView, ImageButton deleteButton,
            GalleryBoxCropView galleryCanvas, TextView materialTextView, ImageView overlayImage,
            ImageView photoImageView, PhotosLayout photosLayout, RecyclerView photosRecyclerView,
            TextView productTextView, TextView regularTextView, TextView singlePhotoXmasTextView,
            TextView specialTextView, ImageButton subtractButton, View view6) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.availableSpaceView = availableSpaceView;
        this.countTextView = countTextView;
        this.deleteButton = deleteButton;
        this.galleryCanvas = galleryCanvas;
        this.materialTextView = materialTextView;
        this.overlayImage = overlayImage;
        this.photoImageView = photoImageView;
        this.photosLayout = photosLayout;
        this.photosRecyclerView = photosRecyclerView;
        this.productTextView = productTextView;
        this.regularTextView = regularTextView;
        this.singlePhotoXmasTextView = singlePhotoXmasTextView;
        this.specialTextView = specialTextView;
        this.subtractButton = subtractButton;
        this.view6 = view6;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless inflate: with no container, the root's layout_ attributes are not turned into
     * LayoutParams.
     */
    public static CellCartSinglePhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellCartSinglePhotoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the cell root itself instead of parent. parent, when given,
        // supplies LayoutParams, and addView attaches the root only on request.
        View root = inflater.inflate(R.layout.cell_cart_single_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellCartSinglePhotoBinding bind(View rootView) {
        int id;
        // Sixteen lookups share one id variable. For example, if the first nine succeed and
        // photosRecyclerView is absent, id holds R.id.photosRecyclerView at the break and the last
        // six IDs are never searched.
        missingId: {
            id = R.id.addButton;
            ImageButton addButton = rootView.findViewById(id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.availableSpaceView;
            View availableSpaceView = rootView.findViewById(id);
            if (availableSpaceView == null) {
                break missingId;
            }

            id = R.id.countTextView;
            TextView countTextView = rootView.findViewById(id);
            if (countTextView == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            ImageButton deleteButton = rootView.findViewById(id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.galleryCanvas;
            // findViewById's generic result is cast to GalleryBoxCropView on assignment. A view of
            // another class under this ID therefore throws ClassCastException here, not a
            // missing-ID error.
            GalleryBoxCropView galleryCanvas = rootView.findViewById(id);
            if (galleryCanvas == null) {
                break missingId;
            }

            id = R.id.materialTextView;
            TextView materialTextView = rootView.findViewById(id);
            if (materialTextView == null) {
                break missingId;
            }

            id = R.id.overlayImage;
            ImageView overlayImage = rootView.findViewById(id);
            if (overlayImage == null) {
                break missingId;
            }

            id = R.id.photoImageView;
            ImageView photoImageView = rootView.findViewById(id);
            if (photoImageView == null) {
                break missingId;
            }

            id = R.id.photosLayout;
            PhotosLayout photosLayout = rootView.findViewById(id);
            if (photosLayout == null) {
                break missingId;
            }

            id = R.id.photosRecyclerView;
            RecyclerView photosRecyclerView = rootView.findViewById(id);
            if (photosRecyclerView == null) {
                break missingId;
            }

            id = R.id.productTextView;
            TextView productTextView = rootView.findViewById(id);
            if (productTextView == null) {
                break missingId;
            }

            id = R.id.regularTextView;
            TextView regularTextView = rootView.findViewById(id);
            if (regularTextView == null) {
                break missingId;
            }

            id = R.id.singlePhotoXmasTextView;
            TextView singlePhotoXmasTextView = rootView.findViewById(id);
            if (singlePhotoXmasTextView == null) {
                break missingId;
            }

            id = R.id.specialTextView;
            TextView specialTextView = rootView.findViewById(id);
            if (specialTextView == null) {
                break missingId;
            }

            id = R.id.subtractButton;
            ImageButton subtractButton = rootView.findViewById(id);
            if (subtractButton == null) {
                break missingId;
            }

            id = R.id.view6;
            View view6 = rootView.findViewById(id);
            if (view6 == null) {
                break missingId;
            }

            // Reached only when all sixteen children were found. The cast of the root to
            // ConstraintLayout can still throw if the layout root is another type.
            return new CellCartSinglePhotoBinding((ConstraintLayout) rootView, addButton,
                    availableSpaceView, countTextView, deleteButton, galleryCanvas, materialTextView,
                    overlayImage, photoImageView, photosLayout, photosRecyclerView, productTextView,
                    regularTextView, singlePhotoXmasTextView, specialTextView, subtractButton,
                    view6);
        }
        // The resource name, not the raw int, goes into the message, so the missing child can be
        // located in the layout file.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
