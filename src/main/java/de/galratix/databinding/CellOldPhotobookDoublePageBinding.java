/*
 * Provides typed handles to every view of the cell_old_photobook_double_page layout, which holds a
 * left and a right page, each with its own ConstraintLayout, background image, photo image, text
 * view and number text view, plus two edit buttons. inflate builds the tree and, if asked,
 * attaches it to a parent, then delegates to bind. bind resolves all twelve children by id in a
 * fixed order and constructs the binding only when every one is present; otherwise it throws
 * naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellOldPhotobookDoublePageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button editButton1;

    @NonNull
    public final Button editButton2;

    @NonNull
    public final ImageView leftPageBackgroundImageView;

    /**
     * Nested ConstraintLayout found by id; it lies inside rootView and is not the root itself.
     */
    @NonNull
    public final ConstraintLayout leftPageLayout;

    @NonNull
    public final TextView leftTextView;

    @NonNull
    public final TextView numberLeftTextView;

    @NonNull
    public final TextView numberRightTextView;

    @NonNull
    public final ImageView photoLeftImageView;

    @NonNull
    public final ImageView photoRightImageView;

    @NonNull
    public final ImageView rightPageBackgroundImageView;

    @NonNull
    public final ConstraintLayout rightPageLayout;

    @NonNull
    public final TextView rightTextView;

    /**
     * Private, so every instance comes from bind with all twelve references non-null.
     */
    private CellOldPhotobookDoublePageBinding(@NonNull ConstraintLayout rootView, @NonNull Button editButton1, @NonNull Button editButton2, @NonNull ImageView leftPageBackgroundImageView, @NonNull ConstraintLayout leftPageLayout, @NonNull TextView leftTextView, @NonNull TextView numberLeftTextView, @NonNull TextView numberRightTextView, @NonNull ImageView photoLeftImageView, @NonNull ImageView photoRightImageView, @NonNull ImageView rightPageBackgroundImageView, @NonNull ConstraintLayout rightPageLayout, @NonNull TextView rightTextView) {
        this.rootView = rootView;
        this.editButton1 = editButton1;
        this.editButton2 = editButton2;
        this.leftPageBackgroundImageView = leftPageBackgroundImageView;
        this.leftPageLayout = leftPageLayout;
        this.leftTextView = leftTextView;
        this.numberLeftTextView = numberLeftTextView;
        this.numberRightTextView = numberRightTextView;
        this.photoLeftImageView = photoLeftImageView;
        this.photoRightImageView = photoRightImageView;
        this.rightPageBackgroundImageView = rightPageBackgroundImageView;
        this.rightPageLayout = rightPageLayout;
        this.rightTextView = rightTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellOldPhotobookDoublePageBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent layout parameters; the caller adds the root to a
        // hierarchy if needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellOldPhotobookDoublePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater, so the inflater returns the cell's own
        // root rather than the parent, and that root is what bind receives.
        View root = inflater.inflate(R.layout.cell_old_photobook_double_page, parent, false);
        if (attachToParent) {
            // Fails with a NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellOldPhotobookDoublePageBinding bind(@NonNull View rootView) {
        int id;
        // The block is left on the first failed lookup; for example, if leftPageLayout is missing,
        // id holds leftPageLayout's id and none of the later lookups from leftTextView onward run.
        missingId:
        {
            id = R.id.editButton1;
            Button editButton1 = rootView.findViewById(id);
            if (editButton1 == null) {
                break missingId;
            }

            id = R.id.editButton2;
            Button editButton2 = rootView.findViewById(id);
            if (editButton2 == null) {
                break missingId;
            }

            id = R.id.leftPageBackgroundImageView;
            ImageView leftPageBackgroundImageView = rootView.findViewById(id);
            if (leftPageBackgroundImageView == null) {
                break missingId;
            }

            id = R.id.leftPageLayout;
            ConstraintLayout leftPageLayout = rootView.findViewById(id);
            if (leftPageLayout == null) {
                break missingId;
            }

            id = R.id.leftTextView;
            TextView leftTextView = rootView.findViewById(id);
            if (leftTextView == null) {
                break missingId;
            }

            id = R.id.numberLeftTextView;
            TextView numberLeftTextView = rootView.findViewById(id);
            if (numberLeftTextView == null) {
                break missingId;
            }

            id = R.id.numberRightTextView;
            TextView numberRightTextView = rootView.findViewById(id);
            if (numberRightTextView == null) {
                break missingId;
            }

            // Both photo views are resolved only after both number text views, so a missing photo
            // view is reported only when every view before it exists.
            id = R.id.photoLeftImageView;
            ImageView photoLeftImageView = rootView.findViewById(id);
            if (photoLeftImageView == null) {
                break missingId;
            }

            id = R.id.photoRightImageView;
            ImageView photoRightImageView = rootView.findViewById(id);
            if (photoRightImageView == null) {
                break missingId;
            }

            id = R.id.rightPageBackgroundImageView;
            ImageView rightPageBackgroundImageView = rootView.findViewById(id);
            if (rightPageBackgroundImageView == null) {
                break missingId;
            }

            id = R.id.rightPageLayout;
            ConstraintLayout rightPageLayout = rootView.findViewById(id);
            if (rightPageLayout == null) {
                break missingId;
            }

            id = R.id.rightTextView;
            TextView rightTextView = rootView.findViewById(id);
            if (rightTextView == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, and the cast of rootView throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new CellOldPhotobookDoublePageBinding((ConstraintLayout) rootView, editButton1,
                    editButton2, leftPageBackgroundImageView, leftPageLayout, leftTextView,
                    numberLeftTextView, numberRightTextView, photoLeftImageView, photoRightImageView,
                    rightPageBackgroundImageView, rightPageLayout, rightTextView);
        }
        // Reached only by a break above; getResourceName gives the readable name of the missing id
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
