/*
 * Binds the fragment_teaser layout to its play ImageButton and teaser ImageView under a
 * ConstraintLayout root. inflate inflates and passes the tree to bind, which checks both children
 * in turn. If either cannot be found, bind throws with the missing resource name.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class FragmentTeaserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageView teaserImageView;

  private FragmentTeaserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton playButton, @NonNull ImageView teaserImageView) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.teaserImageView = teaserImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeaserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the view being attached. The addView below
    // attaches it when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeaserBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // With playButton present but teaserImageView absent, id is R.id.teaserImageView at the break
    // and the message names it.
    missingId: {
      id = R.id.playButton;
      ImageButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.teaserImageView;
      ImageView teaserImageView = rootView.findViewById(id);
      if (teaserImageView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentTeaserBinding((ConstraintLayout) rootView, playButton, teaserImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
