/*
 * Binds the activity_web_payment layout, whose ConstraintLayout root must contain a LoadingView
 * and a WebView exposed as paymentWebView. Both inflate overloads build the tree and delegate to
 * bind. bind checks the two children in turn and throws with the resource name of the first one
 * not found.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityWebPaymentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final LoadingView loadingView;

    public final WebView paymentWebView;

    private ActivityWebPaymentBinding(ConstraintLayout rootView, LoadingView loadingView,
            WebView paymentWebView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.paymentWebView = paymentWebView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityWebPaymentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The false flag makes inflate return this layout's root, which bind needs. Attaching is
        // done afterwards with addView when requested.
        View root = inflater.inflate(R.layout.activity_web_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWebPaymentBinding bind(View rootView) {
        int id;
        // If loadingView is absent, the block exits before paymentWebView is looked up, and the
        // exception names only R.id.loadingView.
        missingId: {
            id = R.id.loadingView;
            LoadingView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.paymentWebView;
            WebView paymentWebView = rootView.findViewById(id);
            if (paymentWebView == null) {
                break missingId;
            }

            return new ActivityWebPaymentBinding((ConstraintLayout) rootView, loadingView,
                    paymentWebView);
        }
        // getResourceName turns the numeric ID into its full resource name, so the message shows a
        // readable identifier rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
