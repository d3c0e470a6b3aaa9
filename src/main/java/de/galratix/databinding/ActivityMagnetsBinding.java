/*
 * Binds the magnets screen layout to typed fields, including a nested CellInfoBinding for one
 * section instead of a plain view. inflate produces the layout's root and passes it to bind. bind
 * looks up each required view by ID and fails on the first absent one. Otherwise it builds a
 * binding whose getRoot returns the top ConstraintLayout. downloadingView and loadingView must
 * both be the project's LoadingView class under their IDs, or the casts in bind throw.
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

public final class ActivityMagnetsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final ImageView frameImageView;

  /**
   * Holds a CellInfoBinding built from the view found under R.id.infoMessage, not the view itself,
   * unlike every other field here.
   */
  @NonNull
  public final CellInfoBinding infoMessage;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMagnetsBinding(@NonNull ConstraintLayout rootView, @NonNull Space availableSpace,
      @NonNull Button continueButton, @NonNull LoadingView downloadingView,
      @NonNull ImageView frameImageView, @NonNull CellInfoBinding infoMessage,
      @NonNull LoadingView loadingView, @NonNull RecyclerView photosRecyclerView,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.frameImageView = frameImageView;
    this.infoMessage = infoMessage;
    this.loadingView = loadingView;
    this.photosRecyclerView = photosRecyclerView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMagnetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMagnetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's own top view. attachToParent true with a
    // null parent throws when addView is called.
    View root = inflater.inflate(R.layout.activity_magnets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMagnetsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.availableSpace;
      // A Space is required like any drawn view; a layout without one under this ID makes bind
      // fail even though Space draws nothing.
      Space availableSpace = (Space) rootView.findViewById(id);
      if (availableSpace == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = (Button) rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = (LoadingView) rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.frameImageView;
      ImageView frameImageView = (ImageView) rootView.findViewById(id);
      if (frameImageView == null) {
        break missingId;
      }

      id = R.id.infoMessage;
      // The included section is looked up as a plain View, so its root may be of any type here;
      // only the nested bind looks inside it.
      View infoMessage = rootView.findViewById(id);
      if (infoMessage == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so anything it throws surfaces before
      // loadingView and the later views are checked. It does not update the outer id, so a missing
      // view inside the section is never reported under id.
      CellInfoBinding binding_infoMessage = CellInfoBinding.bind(infoMessage);

      id = R.id.loadingView;
      LoadingView loadingView = (LoadingView) rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (photosRecyclerView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = (TextView) rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = (TextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup and the nested bind
      // have succeeded.
      return new ActivityMagnetsBinding((ConstraintLayout) rootView, availableSpace, continueButton,
          downloadingView, frameImageView, binding_infoMessage, loadingView, photosRecyclerView,
          subtitleTextView, titleTextView, toolbar);
    }
    // id holds the ID of the lookup that broke out of the block, so the message names exactly the
    // view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
