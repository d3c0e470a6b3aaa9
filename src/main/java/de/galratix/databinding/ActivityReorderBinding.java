/*
 * Binds the activity_reorder layout to a root, a photo list, a title label, a toolbar and a nested
 * binding for an included info cell. inflate inflates the layout, attaches it by hand when asked,
 * and then calls bind. bind looks up each id in field order and wraps the info cell's view with
 * CellInfoBinding.bind before checking the rest. A missing view ends in NullPointerException
 * naming the first absent id.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ActivityReorderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view, built in bind from the view found under R.id.infoMessage.
   */
  @NonNull
  public final CellInfoBinding infoMessage;

  @NonNull
  public final RecyclerView photosRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityReorderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CellInfoBinding infoMessage, @NonNull RecyclerView photosRecyclerView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.infoMessage = infoMessage;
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
  public static ActivityReorderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must place getRoot in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the result is the layout root; a true flag is handled
    // by addView next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReorderBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.infoMessage;
      // Looked up as plain View because it is passed on to CellInfoBinding.bind instead of being
      // stored directly.
      View infoMessage = rootView.findViewById(id);
      if (infoMessage == null) {
        break missingId;
      }
      // CellInfoBinding.bind runs before the remaining three ids are checked, so any exception it
      // raises comes ahead of a missing photosRecyclerView, titleTextView or toolbar.
      CellInfoBinding binding_infoMessage = CellInfoBinding.bind(infoMessage);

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

      // Stores the nested binding, not the raw info view, and casts the root to ConstraintLayout,
      // which throws ClassCastException for any other root class.
      return new ActivityReorderBinding((ConstraintLayout) rootView, binding_infoMessage,
          photosRecyclerView, titleTextView, toolbar);
    }
    // Reached only after a break; id then holds the first missing id, for example R.id.infoMessage
    // when the included cell is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
