/*
 * Wraps the view_loading layout, a RelativeLayout root with a ProgressBar and a TextView, as a
 * binding with both children as final fields. inflate creates the tree and calls bind, which finds
 * the progress bar first and the text view second. If either cannot be found, bind throws and
 * names the first one missing.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView loadingTextView;

  private ViewLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar loadingProgressBar, @NonNull TextView loadingTextView) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingTextView = loadingTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation without attaching still uses the parent for layout parameters. Attaching happens
    // in addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // If loadingProgressBar is found but loadingTextView is not, the break leaves id at
    // R.id.loadingTextView, and that name appears in the exception message.
    missingId: {
      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingTextView;
      TextView loadingTextView = rootView.findViewById(id);
      if (loadingTextView == null) {
        break missingId;
      }

      // The root has to be a RelativeLayout for this cast to succeed.
      return new ViewLoadingBinding((RelativeLayout) rootView, loadingProgressBar, loadingTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
