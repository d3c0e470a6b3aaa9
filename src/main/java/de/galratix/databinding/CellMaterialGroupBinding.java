/*
 * Wraps the cell_material_group layout, exposing its group image, price text, title text and
 * imageView4 as typed fields. inflate produces the view tree and optionally attaches it, then bind
 * finds the four children by id and builds the instance, or throws naming the first child it could
 * not find. The root is kept private and only handed out by getRoot.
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

public final class CellMaterialGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView groupImageView;

    @NonNull
    public final TextView groupPriceTextView;

    @NonNull
    public final TextView groupTitleTextView;

    @NonNull
    public final ImageView imageView4;

    private CellMaterialGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView groupImageView, @NonNull TextView groupPriceTextView, @NonNull TextView groupTitleTextView, @NonNull ImageView imageView4) {
        this.rootView = rootView;
        this.groupImageView = groupImageView;
        this.groupPriceTextView = groupPriceTextView;
        this.groupTitleTextView = groupTitleTextView;
        this.imageView4 = imageView4;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellMaterialGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form that inflates detached, the same as inflate(inflater, null, false).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellMaterialGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_material_group, parent, false);
        // When this flag is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellMaterialGroupBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go groupImageView, groupPriceTextView, groupTitleTextView, imageView4, and
        // leaving the block early skips construction entirely, so no partly filled binding is
        // returned.
        missingId:
        {
            id = R.id.groupImageView;
            ImageView groupImageView = rootView.findViewById(id);
            if (groupImageView == null) {
                break missingId;
            }

            id = R.id.groupPriceTextView;
            TextView groupPriceTextView = rootView.findViewById(id);
            if (groupPriceTextView == null) {
                break missingId;
            }

            id = R.id.groupTitleTextView;
            TextView groupTitleTextView = rootView.findViewById(id);
            if (groupTitleTextView == null) {
                break missingId;
            }

            id = R.id.imageView4;
            ImageView imageView4 = rootView.findViewById(id);
            if (imageView4 == null) {
                break missingId;
            }

            // The root view itself must be a ConstraintLayout for this cast to succeed.
            return new CellMaterialGroupBinding((ConstraintLayout) rootView, groupImageView,
                    groupPriceTextView, groupTitleTextView, imageView4);
        }
        // id still holds the value set just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
