/*
 * Binds the activity_prints layout to typed fields, covering two continue buttons, a collection
 * list, a nested ConstraintLayout, a loading view, two labels and a toolbar. inflate inflates the
 * layout without attaching, optionally adds it to the given parent, and then calls bind. bind
 * looks up the eight children by id in field order and builds the binding only if all are present;
 * otherwise it throws NullPointerException naming the first missing id. getRoot returns the view
 * passed to bind.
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

public final class ActivityPrintsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Separate from continueButton; each has its own id, and both must exist in the layout for bind
   * to succeed.
   */
  @NonNull
  public final Button bottomContinueButton;

  @NonNull
  public final RecyclerView collectionRecyclerView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final TextView quantityTitle;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPrintsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bottomContinueButton, @NonNull RecyclerView collectionRecyclerView,
      @NonNull ConstraintLayout constraintLayout, @NonNull Button continueButton,
      @NonNull LoadingView downloadingView, @NonNull TextView quantityTitle,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomContinueButton = bottomContinueButton;
    this.collectionRecyclerView = collectionRecyclerView;
    this.constraintLayout = constraintLayout;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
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
  public static ActivityPrintsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so no parent layout params are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching, so root is always the layout's own top
    // view; the optional attaching happens next.
    View root = inflater.inflate(R.layout.activity_prints, parent, false);
    // A true flag requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its id.
    int id;
    // Any null lookup breaks out of this block with id set to the id that failed, skipping the
    // constructor.
    missingId: {
      id = R.id.bottomContinueButton;
      Button bottomContinueButton = rootView.findViewById(id);
      if (bottomContinueButton == null) {
        break missingId;
      }

      id = R.id.collectionRecyclerView;
      RecyclerView collectionRecyclerView = rootView.findViewById(id);
      if (collectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // findViewById also matches the root itself, so if the root carried this id, rootView would
      // be returned for this field too.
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

      // Only reached after all eight lookups return non-null, so no field of the binding is null.
      return new ActivityPrintsBinding((ConstraintLayout) rootView, bottomContinueButton,
          collectionRecyclerView, constraintLayout, continueButton, downloadingView, quantityTitle,
          titleTextView, toolbar);
    }
    // If both quantityTitle and toolbar are missing, id is R.id.quantityTitle, because it is
    // checked first, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
