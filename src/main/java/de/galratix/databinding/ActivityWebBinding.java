/*
 * Holds typed references to the five required views of the activity_web layout under a
 * ConstraintLayout root: a button, a progress bar, a title text, a toolbar and a WebView. Callers
 * either inflate the layout through an inflate overload or pass an existing view to bind. Both
 * paths end in bind, which resolves the children in a fixed order and fails on the first one that
 * is absent.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ActivityWebBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button analyticsButton;

    public final ProgressBar progressBar;

    public final TextView titleTextView;

    public final Toolbar toolbar;

    public final WebView webView;

    private ActivityWebBinding(ConstraintLayout rootView, Button analyticsButton,
            ProgressBar progressBar, TextView titleTextView, Toolbar toolbar, WebView webView) {
        this.rootView = rootView;
        this.analyticsButton = analyticsButton;
        this.progressBar = progressBar;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no LayoutParams from a container and is not
     * attached.
     */
    public static ActivityWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the inflated ConstraintLayout instead of the parent.
        // When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWebBinding bind(View rootView) {
        int id;
        // Lookups run in declaration order. The first null breaks out with id still set to that
        // view's ID, so later IDs are never checked and only one missing view is reported.
        missingId: {
            id = R.id.analyticsButton;
            Button analyticsButton = rootView.findViewById(id);
            if (analyticsButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // rootView must itself be a ConstraintLayout; otherwise this cast throws
            // ClassCastException even when every child was found.
            return new ActivityWebBinding((ConstraintLayout) rootView, analyticsButton, progressBar,
                    titleTextView, toolbar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
