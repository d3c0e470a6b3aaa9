/*
 * Holds typed references to the views of the cushion screen: a ConstraintLayout root and eleven
 * children, among them a background image, a PhotosLayout, a recycler view of designs, a
 * LoadingView, a title text view, a toolbar and four buttons (design, edit title, and two continue
 * buttons). inflate builds the tree from the layout resource and hands its root to bind. bind
 * looks up every child once by id, in a fixed order, and throws for the first id that is absent.
 * All eleven are required, so the layout must contain both continue buttons even where the screen
 * shows only one. Callers use getRoot and the public final fields after binding.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public final class ActivityCushionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root view to ConstraintLayout, so a layout with another
   * root type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * Required as well as continueButton; each has its own id, and a missing one fails bind like any
   * other view.
   */
  @NonNull
  public final Button bottomContinueButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button designButton;

  @NonNull
  public final RecyclerView designsRecyclerView;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final Button editTitleButton;

  /**
   * PhotosLayout is a custom view class; the typed local in bind casts to it, so a view with this
   * id but of a different class throws ClassCastException.
   */
  @NonNull
  public final PhotosLayout photosLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; the only instances are those bind builds after all eleven lookups succeed, with
   * arguments in the same order as the call there.
   */
  private ActivityCushionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space availableSpace, @NonNull ImageView backgroundImageView,
      @NonNull Button bottomContinueButton, @NonNull Button continueButton,
      @NonNull Button designButton, @NonNull RecyclerView designsRecyclerView,
      @NonNull LoadingView downloadingView, @NonNull Button editTitleButton,
      @NonNull PhotosLayout photosLayout, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.backgroundImageView = backgroundImageView;
    this.bottomContinueButton = bottomContinueButton;
    this.continueButton = continueButton;
    this.designButton = designButton;
    this.designsRecyclerView = designsRecyclerView;
    this.downloadingView = downloadingView;
    this.editTitleButton = editTitleButton;
    this.photosLayout = photosLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCushionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCushionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-suited layout params;
    // addView then attaches it only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cushion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCushionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // Checks run in field order, so when several views are missing the one earliest in this
      // sequence, for example availableSpace before toolbar, is the one reported.
      id = R.id.availableSpace;
      Space availableSpace = rootView.findViewById(id);
      if (availableSpace == null) {
        break missingId;
      }

      id = R.id.backgroundImageView;
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.bottomContinueButton;
      Button bottomContinueButton = rootView.findViewById(id);
      if (bottomContinueButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.designButton;
      Button designButton = rootView.findViewById(id);
      if (designButton == null) {
        break missingId;
      }

      id = R.id.designsRecyclerView;
      RecyclerView designsRecyclerView = rootView.findViewById(id);
      if (designsRecyclerView == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.editTitleButton;
      Button editTitleButton = rootView.findViewById(id);
      if (editTitleButton == null) {
        break missingId;
      }

      id = R.id.photosLayout;
      PhotosLayout photosLayout = rootView.findViewById(id);
      if (photosLayout == null) {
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

      // Reached only when no lookup returned null; every field of the new instance then holds a
      // view from the tree under rootView.
      return new ActivityCushionBinding((ConstraintLayout) rootView, availableSpace,
          backgroundImageView, bottomContinueButton, continueButton, designButton,
          designsRecyclerView, downloadingView, editTitleButton, photosLayout, titleTextView,
          toolbar);
    }
    // id is left at the failed lookup, for example R.id.designButton, and getResourceName turns it
    // into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
