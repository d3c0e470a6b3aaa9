/*
 * Binds the activity_upload layout, exposing its toolbar, three text views, a progress bar, a
 * loading view and one button as required fields. inflate builds the tree and delegates to bind.
 * bind confirms each of the seven IDs exists before calling the private constructor, and otherwise
 * throws naming the first one missing. getRoot returns the ConstraintLayout root the binding was
 * created from.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueToPaymentButton;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Three TextView fields share a type, so only the argument order in bind decides which field
   * each found view lands in.
   */
  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tooltipTextView;

  /**
   * Typed as the framework ProgressBar, separate from loadingView, which is a LoadingView from the
   * common views package.
   */
  @NonNull
  public final ProgressBar uploadProgressBar;

  private ActivityUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueToPaymentButton, @NonNull LoadingView loadingView,
      @NonNull TextView textView4, @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull TextView tooltipTextView, @NonNull ProgressBar uploadProgressBar) {
    this.rootView = rootView;
    this.continueToPaymentButton = continueToPaymentButton;
    this.loadingView = loadingView;
    this.textView4 = textView4;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.tooltipTextView = tooltipTextView;
    this.uploadProgressBar = uploadProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and then adds to parent when asked, so bind gets the layout root; a
    // null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.activity_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run alphabetically by ID; if both toolbar and uploadProgressBar are absent, id holds
    // toolbar's ID when the break fires.
    missingId: {
      id = R.id.continueToPaymentButton;
      Button continueToPaymentButton = rootView.findViewById(id);
      if (continueToPaymentButton == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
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

      id = R.id.tooltipTextView;
      TextView tooltipTextView = rootView.findViewById(id);
      if (tooltipTextView == null) {
        break missingId;
      }

      id = R.id.uploadProgressBar;
      ProgressBar uploadProgressBar = rootView.findViewById(id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      return new ActivityUploadBinding((ConstraintLayout) rootView, continueToPaymentButton,
          loadingView, textView4, titleTextView, toolbar, tooltipTextView, uploadProgressBar);
    }
    // Only reachable through a break; the resource name of the failing ID, in package:type/entry
    // form, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
