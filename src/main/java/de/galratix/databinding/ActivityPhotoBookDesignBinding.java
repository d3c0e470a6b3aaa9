/*
 * Binds the activity_photo_book_design layout's root and eighteen child views to typed final
 * fields. The inflate overloads create the view tree and hand its root to bind, which resolves
 * every child by id in a fixed order. The first id not found ends the search and raises
 * NullPointerException naming that id, so a returned instance has all fields set. dividerView and
 * spineView are held as plain View, so any view type with those ids is accepted. Every other field
 * fails with ClassCastException if the found view has a different type.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;
import de.galratix.common.views.PhotosLayout;

public final class ActivityPhotoBookDesignBinding implements ViewBinding {
  /**
   * The view handed to bind; only getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView designsRecyclerView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final Button hideButton;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final ConstraintLayout pageLayout;

  @NonNull
  public final PhotosLayout photosLayout;

  /**
   * The only EditText in this binding; bind checks only that the view exists with this type, not
   * its contents.
   */
  @NonNull
  public final EditText spineTitleEditText;

  @NonNull
  public final View spineView;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout tutorialLayout;

  /**
   * Private; bind supplies the root and the eighteen views in this parameter order.
   */
  private ActivityPhotoBookDesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull Button applyButton, @NonNull Space availableSpace,
      @NonNull Button cancelButton, @NonNull RecyclerView designsRecyclerView,
      @NonNull View dividerView, @NonNull LoadingView downloadingView, @NonNull Button hideButton,
      @NonNull TextView numberTextView, @NonNull ConstraintLayout pageLayout,
      @NonNull PhotosLayout photosLayout, @NonNull EditText spineTitleEditText,
      @NonNull View spineView, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout tutorialLayout) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.applyButton = applyButton;
    this.availableSpace = availableSpace;
    this.cancelButton = cancelButton;
    this.designsRecyclerView = designsRecyclerView;
    this.dividerView = dividerView;
    this.downloadingView = downloadingView;
    this.hideButton = hideButton;
    this.numberTextView = numberTextView;
    this.pageLayout = pageLayout;
    this.photosLayout = photosLayout;
    this.spineTitleEditText = spineTitleEditText;
    this.spineView = spineView;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.toolbar = toolbar;
    this.tutorialLayout = tutorialLayout;
  }

  /**
   * Returns the same ConstraintLayout passed to bind, typed narrower than the View that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBookDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent serves only for layout params, and the addView
    // below attaches instead, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_photo_book_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookDesignBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the last id tried is still readable after a break.
    int id;
    // Any failed lookup breaks to the error code below; lookups follow field order, so later views
    // are never searched once one is missing.
    missingId: {
      id = R.id.acceptButton;
      Button acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.availableSpace;
      Space availableSpace = rootView.findViewById(id);
      if (availableSpace == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.designsRecyclerView;
      RecyclerView designsRecyclerView = rootView.findViewById(id);
      if (designsRecyclerView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.hideButton;
      Button hideButton = rootView.findViewById(id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.numberTextView;
      TextView numberTextView = rootView.findViewById(id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.pageLayout;
      ConstraintLayout pageLayout = rootView.findViewById(id);
      if (pageLayout == null) {
        break missingId;
      }

      id = R.id.photosLayout;
      PhotosLayout photosLayout = rootView.findViewById(id);
      if (photosLayout == null) {
        break missingId;
      }

      id = R.id.spineTitleEditText;
      EditText spineTitleEditText = rootView.findViewById(id);
      if (spineTitleEditText == null) {
        // Worked case: if spineTitleEditText is missing, eleven lookups have passed and the break
        // leaves id equal to R.id.spineTitleEditText.
        break missingId;
      }

      id = R.id.spineView;
      View spineView = rootView.findViewById(id);
      if (spineView == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorialLayout;
      ConstraintLayout tutorialLayout = rootView.findViewById(id);
      if (tutorialLayout == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root must be a ConstraintLayout or
      // this cast throws ClassCastException.
      return new ActivityPhotoBookDesignBinding((ConstraintLayout) rootView, acceptButton,
          applyButton, availableSpace, cancelButton, designsRecyclerView, dividerView,
          downloadingView, hideButton, numberTextView, pageLayout, photosLayout, spineTitleEditText,
          spineView, textView6, textView7, textView8, toolbar, tutorialLayout);
    }
    // getResourceName turns the numeric id into package:id/entry text, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
