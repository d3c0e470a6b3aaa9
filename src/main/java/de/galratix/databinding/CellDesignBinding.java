/*
 * Binds the cell_design layout's button, image and title to typed fields. inflate creates the view
 * tree, optionally adds it to a parent and hands it to bind, which looks each child up by id once.
 * The resulting instance then only returns those references.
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

public final class CellDesignBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button designButton;

    @NonNull
    public final ImageView designImageView;

    @NonNull
    public final TextView designTitle;

    private CellDesignBinding(@NonNull ConstraintLayout rootView, @NonNull Button designButton, @NonNull ImageView designImageView, @NonNull TextView designTitle) {
        this.rootView = rootView;
        this.designButton = designButton;
        this.designImageView = designImageView;
        this.designTitle = designTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellDesignBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout parameters and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellDesignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_design, parent, false);
        // Attaching here instead of in the inflater call keeps the returned root the inflated cell
        // itself, and parent must be non-null when this flag is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellDesignBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order designButton, designImageView, designTitle, and only the first
        // missing one is reported, because the block is left at that point.
        missingId:
        {
            id = R.id.designButton;
            Button designButton = rootView.findViewById(id);
            if (designButton == null) {
                break missingId;
            }

            id = R.id.designImageView;
            ImageView designImageView = rootView.findViewById(id);
            if (designImageView == null) {
                break missingId;
            }

            id = R.id.designTitle;
            TextView designTitle = rootView.findViewById(id);
            if (designTitle == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root raises
            // ClassCastException.
            return new CellDesignBinding((ConstraintLayout) rootView, designButton, designImageView,
                    designTitle);
        }
        // getResourceName turns the numeric id into its full resource name so the message names
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
