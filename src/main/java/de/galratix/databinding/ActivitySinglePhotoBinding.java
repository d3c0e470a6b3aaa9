/*
 * Binds the activity_single_photo layout, exposing 33 required child views plus the root as public
 * final fields. inflate creates the tree and delegates to bind. bind resolves each ID in a fixed
 * order inside a labeled block and calls the private constructor only once every lookup has
 * returned non-null. A failed lookup leaves the block with id still set, and the code after it
 * turns that ID into a name for the exception. Callers then read the fields directly, and nothing
 * is looked up again after construction.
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
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;
import de.galratix.common.views.PhotoView;
import de.galratix.modules.product.studio.gallerybox.GalleryBoxCropView;

public final class ActivitySinglePhotoBinding implements ViewBinding {
  /**
   * The view bind was given, cast to ConstraintLayout; getRoot returns this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton alertButton;

  /**
   * Declared as plain View, like every other field whose name ends in BorderView or MaskView, so
   * bind only checks that a view with the ID exists; a caller needing a subclass method must cast
   * it.
   */
  @NonNull
  public final View bottomBorderView;

  @NonNull
  public final Button bottomContinueButton;

  @NonNull
  public final View bottomLeftMaskView;

  @NonNull
  public final View bottomMaskView;

  @NonNull
  public final View bottomRightMaskView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button changePhotoButton;

  /**
   * Nested layout found by its ID, so it is a different object from rootView and from cropLayout,
   * which is a second nested ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ConstraintLayout cropLayout;

  @NonNull
  public final Button designCanvasButton;

  /**
   * One of two LoadingView fields; this and loadingView come from separate IDs, so they are
   * separate view instances and both IDs must be present for bind to succeed.
   */
  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button effectsButton;

  /**
   * Typed as a class from the product studio gallerybox package; the assignment from findViewById
   * checks the type, so a view under this ID of another class throws ClassCastException instead of
   * taking the missing-ID path.
   */
  @NonNull
  public final GalleryBoxCropView galleryBoxCropView;

  @NonNull
  public final View leftBorderView;

  @NonNull
  public final View leftMaskView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ImageView maskImageView;

  @NonNull
  public final View maskView;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final View rightBorderView;

  @NonNull
  public final View rightMaskView;

  @NonNull
  public final Button rotateCanvasButton;

  @NonNull
  public final Button rotatePhotoButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topBorderView;

  @NonNull
  public final View topLeftMaskView;

  @NonNull
  public final View topMaskView;

  @NonNull
  public final View topRightMaskView;

  /**
   * Parameter order must match the argument list of the return in bind exactly; many parameters
   * share the type View or Button, so swapping two still compiles yet stores the wrong view in a
   * field.
   */
  private ActivitySinglePhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton alertButton, @NonNull View bottomBorderView,
      @NonNull Button bottomContinueButton, @NonNull View bottomLeftMaskView,
      @NonNull View bottomMaskView, @NonNull View bottomRightMaskView, @NonNull Button cancelButton,
      @NonNull Button changePhotoButton, @NonNull ConstraintLayout constraintLayout,
      @NonNull Button continueButton, @NonNull ConstraintLayout cropLayout,
      @NonNull Button designCanvasButton, @NonNull LoadingView downloadingView,
      @NonNull Button editButton, @NonNull Button effectsButton,
      @NonNull GalleryBoxCropView galleryBoxCropView, @NonNull View leftBorderView,
      @NonNull View leftMaskView, @NonNull LoadingView loadingView, @NonNull ImageView maskImageView,
      @NonNull View maskView, @NonNull PhotoView photoView, @NonNull View rightBorderView,
      @NonNull View rightMaskView, @NonNull Button rotateCanvasButton,
      @NonNull Button rotatePhotoButton, @NonNull TextView subtitleTextView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar, @NonNull View topBorderView,
      @NonNull View topLeftMaskView, @NonNull View topMaskView, @NonNull View topRightMaskView) {
    // Each argument is stored as given, and the fields are final, so a different view can only be
    // bound by building a new binding.
    this.rootView = rootView;
    this.alertButton = alertButton;
    this.bottomBorderView = bottomBorderView;
    this.bottomContinueButton = bottomContinueButton;
    this.bottomLeftMaskView = bottomLeftMaskView;
    this.bottomMaskView = bottomMaskView;
    this.bottomRightMaskView = bottomRightMaskView;
    this.cancelButton = cancelButton;
    this.changePhotoButton = changePhotoButton;
    this.constraintLayout = constraintLayout;
    this.continueButton = continueButton;
    this.cropLayout = cropLayout;
    this.designCanvasButton = designCanvasButton;
    this.downloadingView = downloadingView;
    this.editButton = editButton;
    this.effectsButton = effectsButton;
    this.galleryBoxCropView = galleryBoxCropView;
    this.leftBorderView = leftBorderView;
    this.leftMaskView = leftMaskView;
    this.loadingView = loadingView;
    this.maskImageView = maskImageView;
    this.maskView = maskView;
    this.photoView = photoView;
    this.rightBorderView = rightBorderView;
    this.rightMaskView = rightMaskView;
    this.rotateCanvasButton = rotateCanvasButton;
    this.rotatePhotoButton = rotatePhotoButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.topBorderView = topBorderView;
    this.topLeftMaskView = topLeftMaskView;
    this.topMaskView = topMaskView;
    this.topRightMaskView = topRightMaskView;
  }

  /**
   * Returns the exact root the child views were found under, so attaching it shows the same views
   * the fields point to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so layout params declared on the root element in XML are not resolved
    // by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added afterwards, so bind always sees the layout root
    // rather than parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_single_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePhotoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step sets id before its lookup, so a break leaves the failing ID behind. The order is
    // alphabetical by ID name: if both cancelButton and toolbar are absent, only cancelButton is
    // reported.
    missingId: {
      // findViewById searches rootView and all its descendants, so each required view may sit at
      // any depth below the root.
      id = R.id.alertButton;
      ImageButton alertButton = rootView.findViewById(id);
      if (alertButton == null) {
        break missingId;
      }

      id = R.id.bottomBorderView;
      View bottomBorderView = rootView.findViewById(id);
      if (bottomBorderView == null) {
        break missingId;
      }

      id = R.id.bottomContinueButton;
      Button bottomContinueButton = rootView.findViewById(id);
      if (bottomContinueButton == null) {
        break missingId;
      }

      id = R.id.bottomLeftMaskView;
      View bottomLeftMaskView = rootView.findViewById(id);
      if (bottomLeftMaskView == null) {
        break missingId;
      }

      id = R.id.bottomMaskView;
      View bottomMaskView = rootView.findViewById(id);
      if (bottomMaskView == null) {
        break missingId;
      }

      id = R.id.bottomRightMaskView;
      View bottomRightMaskView = rootView.findViewById(id);
      if (bottomRightMaskView == null) {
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

      id = R.id.designCanvasButton;
      Button designCanvasButton = rootView.findViewById(id);
      if (designCanvasButton == null) {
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

      id = R.id.galleryBoxCropView;
      GalleryBoxCropView galleryBoxCropView = rootView.findViewById(id);
      if (galleryBoxCropView == null) {
        break missingId;
      }

      id = R.id.leftBorderView;
      View leftBorderView = rootView.findViewById(id);
      if (leftBorderView == null) {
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

      id = R.id.maskImageView;
      ImageView maskImageView = rootView.findViewById(id);
      if (maskImageView == null) {
        break missingId;
      }

      id = R.id.maskView;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = rootView.findViewById(id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.rightBorderView;
      View rightBorderView = rootView.findViewById(id);
      if (rightBorderView == null) {
        break missingId;
      }

      id = R.id.rightMaskView;
      View rightMaskView = rootView.findViewById(id);
      if (rightMaskView == null) {
        break missingId;
      }

      id = R.id.rotateCanvasButton;
      Button rotateCanvasButton = rootView.findViewById(id);
      if (rotateCanvasButton == null) {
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

      id = R.id.topBorderView;
      View topBorderView = rootView.findViewById(id);
      if (topBorderView == null) {
        break missingId;
      }

      id = R.id.topLeftMaskView;
      View topLeftMaskView = rootView.findViewById(id);
      if (topLeftMaskView == null) {
        break missingId;
      }

      id = R.id.topMaskView;
      View topMaskView = rootView.findViewById(id);
      if (topMaskView == null) {
        break missingId;
      }

      id = R.id.topRightMaskView;
      View topRightMaskView = rootView.findViewById(id);
      if (topRightMaskView == null) {
        break missingId;
      }

      // Reached only after all 33 lookups returned non-null; the cast on rootView has no null or
      // type check before it and throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivitySinglePhotoBinding((ConstraintLayout) rootView, alertButton,
          bottomBorderView, bottomContinueButton, bottomLeftMaskView, bottomMaskView,
          bottomRightMaskView, cancelButton, changePhotoButton, constraintLayout, continueButton,
          cropLayout, designCanvasButton, downloadingView, editButton, effectsButton,
          galleryBoxCropView, leftBorderView, leftMaskView, loadingView, maskImageView, maskView,
          photoView, rightBorderView, rightMaskView, rotateCanvasButton, rotatePhotoButton,
          subtitleTextView, titleTextView, toolbar, topBorderView, topLeftMaskView, topMaskView,
          topRightMaskView);
    }
    // Reached only through a break; getResourceName gives the package:type/entry form, so a
    // missing topMaskView yields a message ending in id/topMaskView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
