/*
 * Binds the cell_carrousel layout, which holds a ViewPager2 named pager and a LinearLayout named
 * pageControlLayout under a ConstraintLayout root. inflate creates the tree, and bind resolves
 * both children or throws naming the missing one.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import de.galratix.R;

public final class CellCarrouselBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout pageControlLayout;

    public final ViewPager2 pager;

    private CellCarrouselBinding(ConstraintLayout rootView, LinearLayout pageControlLayout,
            ViewPager2 pager) {
        this.rootView = rootView;
        this.pageControlLayout = pageControlLayout;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CellCarrouselBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CellCarrouselBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Unattached inflation returns the cell root itself. When attachToParent is true the root
        // is added to parent here, so parent must not be null.
        View root = inflater.inflate(R.layout.cell_carrousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellCarrouselBinding bind(View rootView) {
        int id;
        // pageControlLayout is checked before pager, so if both are absent the error names
        // pageControlLayout.
        missingId: {
            id = R.id.pageControlLayout;
            LinearLayout pageControlLayout = rootView.findViewById(id);
            if (pageControlLayout == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = rootView.findViewById(id);
            if (pager == null) {
                break missingId;
            }

            return new CellCarrouselBinding((ConstraintLayout) rootView, pageControlLayout, pager);
        }
        // The message is built from the resource name of id, the last ID assigned before the
        // break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
