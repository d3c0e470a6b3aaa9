/*
 * Holds typed references to the views of the collage screen: a ConstraintLayout root, a Space, a
 * continue button, two LoadingView instances, a photo recycler view, a title text view, a toolbar,
 * and a nested CellInfoBinding for the included info message. inflate builds the tree from the
 * layout resource and passes its root to bind. bind resolves each child by id in a fixed order,
 * wraps the info message view in its own binding, and throws for the first id it cannot find.
 * Callers use getRoot and the public final fields after binding.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityCollageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space availableSpace;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  /**
   * A binding rather than a view: it is built by CellInfoBinding.bind from the view found under
   * R.id.infoMessage, so the nested layout's children are reached through it.
   */
  @NonNull
  public final CellInfoBinding infoMessage;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; instances come only from bind, once every view and the nested binding exist.
   */
  private ActivityCollageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space availableSpace, @NonNull Button continueButton,
      @NonNull LoadingView downloadingView, @NonNull CellInfoBinding infoMessage,
      @NonNull LoadingView loadingView, @NonNull RecyclerView photosRecyclerView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.availableSpace = availableSpace;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.infoMessage = infoMessage;
    this.loadingView = loadingView;
    this.photosRecyclerView = photosRecyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params for the root from
    // parent; addView attaches only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_collage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.availableSpace;
      Space availableSpace = rootView.findViewById(id);
      if (availableSpace == null) {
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

      id = R.id.infoMessage;
      // Looked up as a plain View, since only its presence is checked here; its typed children
      // come from the nested binding below.
      View infoMessage = rootView.findViewById(id);
      if (infoMessage == null) {
        break missingId;
      }
      // Runs before loadingView and the views after it are looked up, so any exception thrown from
      // CellInfoBinding.bind escapes directly and is not turned into the missing-id message below.
      CellInfoBinding binding_infoMessage = CellInfoBinding.bind(infoMessage);

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.photosRecyclerView;
      RecyclerView photosRecyclerView = rootView.findViewById(id);
      if (photosRecyclerView == null) {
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

      return new ActivityCollageBinding((ConstraintLayout) rootView, availableSpace, continueButton,
          downloadingView, binding_infoMessage, loadingView, photosRecyclerView, titleTextView,
          toolbar);
    }
    // id is the failed lookup, for example R.id.photosRecyclerView when that view is absent, and
    // the exception text ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
