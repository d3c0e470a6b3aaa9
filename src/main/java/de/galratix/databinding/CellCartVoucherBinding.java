/*
 * Wraps a cart voucher cell so callers get typed handles to its clear button, two text views,
 * view7 and a BackEditText without repeated lookups. A caller either inflates the
 * cell_cart_voucher layout through one of the inflate overloads, which both end in bind, or passes
 * an already inflated root straight to bind. bind resolves every child once, and the final fields
 * then hold those references for the binding's lifetime.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.BackEditText;

public final class CellCartVoucherBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton clearButton;


    @NonNull
    public final TextView textView3;

    @NonNull
    public final View view7;

    @NonNull
    public final BackEditText voucherEditText;

    @NonNull
    public final TextView voucherTextView;

    /**
     * Private so that bind is the only way to create an instance, which means every field was
     * found before construction.
     */
    private CellCartVoucherBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton clearButton, @NonNull TextView textView3, @NonNull View view7, @NonNull BackEditText voucherEditText, @NonNull TextView voucherTextView) {
        this.rootView = rootView;
        this.clearButton = clearButton;
        this.textView3 = textView3;
        this.view7 = view7;
        this.voucherEditText = voucherEditText;
        this.voucherTextView = voucherTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CellCartVoucherBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout parameters and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CellCartVoucherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters and attachment happens separately below,
        // so a null parent with attachToParent true fails with a NullPointerException at addView.
        View root = inflater.inflate(R.layout.cell_cart_voucher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CellCartVoucherBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before the null check, so breaking out of this labeled
        // block on the first missing view leaves that view's id for the error message below.
        missingId:
        {
            id = R.id.clearButton;
            ImageButton clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = rootView.findViewById(id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.view7;
            View view7 = rootView.findViewById(id);
            if (view7 == null) {
                break missingId;
            }

            id = R.id.voucherEditText;
            BackEditText voucherEditText = rootView.findViewById(id);
            if (voucherEditText == null) {
                break missingId;
            }

            id = R.id.voucherTextView;
            TextView voucherTextView = rootView.findViewById(id);
            if (voucherTextView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout, even when every
            // child was found.
            return new CellCartVoucherBinding((ConstraintLayout) rootView, clearButton, textView3, view7, voucherEditText, voucherTextView);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
