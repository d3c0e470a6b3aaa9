/*
 * Gives typed, non-null handles to the views of the activity_shaped_magnets layout. Both inflate
 * overloads end in bind. bind looks up each required ID beneath the root and throws an exception
 * naming the first one that is absent. If all are present, it passes every view to the private
 * constructor, and getRoot then returns the root for setContentView or attaching. All fields are
 * final and assigned once, so a binding stays tied to the view tree it was built from and must be
 * rebuilt for a new inflation.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityShapedMagnetsBinding implements ViewBinding {
  /**
   * Kept private and exposed only by getRoot; bind fills it by casting the passed view, so the
   * layout's top element has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bottomContinueButton;

  /**
   * Looked up by its own ID below the root, so it names a nested layout and is a different object
   * from rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final RecyclerView magnetsRecyclerView;

  @NonNull
  public final TextView quantityTitle;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityShapedMagnetsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bottomContinueButton, @NonNull ConstraintLayout constraintLayout,
      @NonNull Button continueButton, @NonNull LoadingView downloadingView,
      @NonNull RecyclerView magnetsRecyclerView, @NonNull TextView quantityTitle,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomContinueButton = bottomContinueButton;
    this.constraintLayout = constraintLayout;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.magnetsRecyclerView = magnetsRecyclerView;
    this.quantityTitle = quantityTitle;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShapedMagnetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShapedMagnetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds by hand so bind always receives the layout root; passing true
    // here would make the inflater return parent instead. Passing parent still lets the XML layout
    // params be resolved, and attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.activity_shaped_magnets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShapedMagnetsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in alphabetical ID order, so when several views are absent the message names the
    // first in that order; id holds the failing ID whenever a break leaves the block.
    missingId: {
      id = R.id.bottomContinueButton;
      Button bottomContinueButton = rootView.findViewById(id);
      if (bottomContinueButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.magnetsRecyclerView;
      RecyclerView magnetsRecyclerView = rootView.findViewById(id);
      if (magnetsRecyclerView == null) {
        break missingId;
      }

      id = R.id.quantityTitle;
      TextView quantityTitle = rootView.findViewById(id);
      if (quantityTitle == null) {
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

      // All eight lookups succeeded; the cast still throws ClassCastException if the view handed
      // to bind is not a ConstraintLayout.
      return new ActivityShapedMagnetsBinding((ConstraintLayout) rootView, bottomContinueButton,
          constraintLayout, continueButton, downloadingView, magnetsRecyclerView, quantityTitle,
          titleTextView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
