/*
 * Holds typed references to the views of the design screen: a ConstraintLayout root, a recycler
 * view, a title text view and a toolbar. inflate builds the tree from the layout resource and
 * passes its root to bind. bind resolves the three children by id and either builds the holder or
 * throws, naming the first missing id.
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

public final class ActivityDesignBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root view to this class, so the layout must have a
   * ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView designRecyclerView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView designRecyclerView, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.designRecyclerView = designRecyclerView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root without attaching it; the addView below attaches
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDesignBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.designRecyclerView;
      // The three lookups run in field order; if both designRecyclerView and toolbar are missing,
      // only designRecyclerView is reported.
      RecyclerView designRecyclerView = rootView.findViewById(id);
      if (designRecyclerView == null) {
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

      return new ActivityDesignBinding((ConstraintLayout) rootView, designRecyclerView,
          titleTextView, toolbar);
    }
    // id still holds the failed lookup, for example R.id.titleTextView, and its full resource name
    // ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
