/*
 * Gives typed access to the single text view textView5 inside the cell_info layout, either by
 * inflating that layout through inflate or by binding an existing root with bind.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView textView5;

    /**
     * Reachable only through bind, after textView5 has been found.
     */
    private CellInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView textView5) {
        this.rootView = rootView;
        this.textView5 = textView5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cell_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellInfoBinding bind(@NonNull View rootView) {
        // With only one child there is no labeled block, so the missing case throws directly and
        // names the id through its resource name.
        int id = R.id.textView5;
        TextView textView5 = rootView.findViewById(id);
        if (textView5 == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the root of the bound tree to be a ConstraintLayout; any other root
        // raises ClassCastException.
        return new CellInfoBinding((ConstraintLayout) rootView, textView5);
    }
}
