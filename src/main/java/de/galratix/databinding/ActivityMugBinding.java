/*
 * Binds the views of the mug layout to typed fields so callers need no lookups of their own. A
 * caller gets an instance in one of two ways: it can call inflate, which inflates the layout and
 * hands the new root to bind, or it can call bind directly on a root it already has. bind resolves
 * each required child by its resource ID in a fixed order, stops at the first one that is absent,
 * and throws with that ID's resource name. Otherwise it passes every view to the private
 * constructor. After that the fields never change, and getRoot returns the layout root.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;
import de.galratix.common.views.PhotoView;

/**
 * The private constructor means instances come only from bind, so an instance holds either all 26
 * child views or no instance exists.
 */
public final class ActivityMugBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind supplies it by casting the view it received, so the root
   * must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton alertButton;

  @NonNull
  public final Button bottomContinueButton;

  @NonNull
  public final Guideline bottomLimitContentMugImage;

  @NonNull
  public final View bottomMaskView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button changePhotoButton;

  /**
   * Resolved by its own ID inside the root, separately from rootView, so it may be a different
   * view from the one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ConstraintLayout cropLayout;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button effectsButton;

  @NonNull
  public final Guideline leftLimitMugImage;

  @NonNull
  public final View leftMaskView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ImageView mugImageView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final PhotoView previewPhotoView;

  @NonNull
  public final Guideline rightLimitContentMugImage;

  @NonNull
  public final View rightMaskView;

  @NonNull
  public final Button rotatePhotoButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Guideline topLimitContentMugImage;

  @NonNull
  public final View topMaskView;

  /**
   * Only assigns fields; bind passes arguments by position, and many share a type (nine are
   * Button, four Guideline, four View), so swapping two in either place still compiles but wires
   * the wrong view to a field.
   */
  private ActivityMugBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton alertButton,
      @NonNull Button bottomContinueButton, @NonNull Guideline bottomLimitContentMugImage,
      @NonNull View bottomMaskView, @NonNull Button cancelButton,
      @NonNull Button changePhotoButton, @NonNull ConstraintLayout constraintLayout,
      @NonNull Button continueButton, @NonNull ConstraintLayout cropLayout,
      @NonNull LoadingView downloadingView, @NonNull Button editButton,
      @NonNull Button effectsButton, @NonNull Guideline leftLimitMugImage,
      @NonNull View leftMaskView, @NonNull LoadingView loadingView, @NonNull ImageView mugImageView,
      @NonNull PhotoView photoView, @NonNull PhotoView previewPhotoView,
      @NonNull Guideline rightLimitContentMugImage, @NonNull View rightMaskView,
      @NonNull Button rotatePhotoButton, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull Guideline topLimitContentMugImage, @NonNull View topMaskView) {
    this.rootView = rootView;
    this.alertButton = alertButton;
    this.bottomContinueButton = bottomContinueButton;
    this.bottomLimitContentMugImage = bottomLimitContentMugImage;
    this.bottomMaskView = bottomMaskView;
    this.cancelButton = cancelButton;
    this.changePhotoButton = changePhotoButton;
    this.constraintLayout = constraintLayout;
    this.continueButton = continueButton;
    this.cropLayout = cropLayout;
    this.downloadingView = downloadingView;
    this.editButton = editButton;
    this.effectsButton = effectsButton;
    this.leftLimitMugImage = leftLimitMugImage;
    this.leftMaskView = leftMaskView;
    this.loadingView = loadingView;
    this.mugImageView = mugImageView;
    this.photoView = photoView;
    this.previewPhotoView = previewPhotoView;
    this.rightLimitContentMugImage = rightLimitContentMugImage;
    this.rightMaskView = rightMaskView;
    this.rotatePhotoButton = rotatePhotoButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.topLimitContentMugImage = topLimitContentMugImage;
    this.topMaskView = topMaskView;
  }

  /**
   * Returns the same ConstraintLayout that bind received, not a copy or a fresh lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the root then gets no layout params
   * from a parent.
   */
  @NonNull
  public static ActivityMugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but attachToRoot false, so the inflater can use parent to build the root's
    // layout params without attaching it. With true, LayoutInflater returns the parent rather than
    // the new view, and bind would then search and cast the parent.
    View root = inflater.inflate(R.layout.activity_mug, parent, false);
    // When attachToParent is true, parent must be non-null; the view is added after inflation so
    // that bind below still receives the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMugBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing ID is reported.
    int id;
    // Each step stores the ID in id before the lookup, so a break leaves id naming exactly the
    // view that was not found; falling out of the block means a lookup failed.
    missingId: {
      // Check order decides which ID is reported. If alertButton is found but bottomContinueButton
      // is not, the block breaks with id equal to R.id.bottomContinueButton, and later views are
      // never searched for.
      id = R.id.alertButton;
      ImageButton alertButton = rootView.findViewById(id);
      if (alertButton == null) {
        break missingId;
      }

      id = R.id.bottomContinueButton;
      Button bottomContinueButton = rootView.findViewById(id);
      if (bottomContinueButton == null) {
        break missingId;
      }

      id = R.id.bottomLimitContentMugImage;
      Guideline bottomLimitContentMugImage = rootView.findViewById(id);
      if (bottomLimitContentMugImage == null) {
        break missingId;
      }

      id = R.id.bottomMaskView;
      View bottomMaskView = rootView.findViewById(id);
      if (bottomMaskView == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.changePhotoButton;
      Button changePhotoButton = rootView.findViewById(id);
      if (changePhotoButton == null) {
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

      id = R.id.cropLayout;
      ConstraintLayout cropLayout = rootView.findViewById(id);
      if (cropLayout == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.effectsButton;
      Button effectsButton = rootView.findViewById(id);
      if (effectsButton == null) {
        break missingId;
      }

      id = R.id.leftLimitMugImage;
      Guideline leftLimitMugImage = rootView.findViewById(id);
      if (leftLimitMugImage == null) {
        break missingId;
      }

      id = R.id.leftMaskView;
      View leftMaskView = rootView.findViewById(id);
      if (leftMaskView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.mugImageView;
      ImageView mugImageView = rootView.findViewById(id);
      if (mugImageView == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = rootView.findViewById(id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.previewPhotoView;
      PhotoView previewPhotoView = rootView.findViewById(id);
      if (previewPhotoView == null) {
        break missingId;
      }

      id = R.id.rightLimitContentMugImage;
      Guideline rightLimitContentMugImage = rootView.findViewById(id);
      if (rightLimitContentMugImage == null) {
        break missingId;
      }

      id = R.id.rightMaskView;
      View rightMaskView = rootView.findViewById(id);
      if (rightMaskView == null) {
        break missingId;
      }

      id = R.id.rotatePhotoButton;
      Button rotatePhotoButton = rootView.findViewById(id);
      if (rotatePhotoButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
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

      id = R.id.topLimitContentMugImage;
      Guideline topLimitContentMugImage = rootView.findViewById(id);
      if (topLimitContentMugImage == null) {
        break missingId;
      }

      id = R.id.topMaskView;
      View topMaskView = rootView.findViewById(id);
      if (topMaskView == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityMugBinding((ConstraintLayout) rootView, alertButton, bottomContinueButton,
          bottomLimitContentMugImage, bottomMaskView, cancelButton, changePhotoButton,
          constraintLayout, continueButton, cropLayout, downloadingView, editButton, effectsButton,
          leftLimitMugImage, leftMaskView, loadingView, mugImageView, photoView, previewPhotoView,
          rightLimitContentMugImage, rightMaskView, rotatePhotoButton, subtitleTextView,
          titleTextView, toolbar, topLimitContentMugImage, topMaskView);
    }
    // getResourceName yields a name of the form package:type/entry for the failing ID and throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces a layout that lacks a required ID at bind time, not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
