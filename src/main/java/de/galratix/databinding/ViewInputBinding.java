/*
 * Binds the view_input layout, a RelativeLayout root holding one NoEmojisEditText, and throws a
 * NullPointerException naming the id if that child is absent. inflate builds the tree and calls
 * bind, which is the only path that creates the binding.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.NoEmojisEditText;

public final class ViewInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NoEmojisEditText inputEditText;

  private ViewInputBinding(@NonNull RelativeLayout rootView,
      @NonNull NoEmojisEditText inputEditText) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters. The addView below attaches the root
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.view_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup is typed to NoEmojisEditText, so the view with this id must be of that class or
      // a subclass, or the assignment throws ClassCastException.
      NoEmojisEditText inputEditText = rootView.findViewById(R.id.inputEditText);
      if (inputEditText == null) {
        id = R.id.inputEditText;
        break missingId;
      }
      return new ViewInputBinding((RelativeLayout) rootView, inputEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
