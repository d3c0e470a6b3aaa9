/*
 * Inflates or wraps the cell_sort layout and exposes its one required child, a Button, as a final
 * field. Callers use inflate, which builds the view tree, or bind, which checks an existing tree.
 * Either way bind finds the button and throws if it is absent, so a returned binding never holds a
 * null view.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class CellSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button sortButton;

  private CellSortBinding(@NonNull ConstraintLayout rootView, @NonNull Button sortButton) {
    this.rootView = rootView;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout parameters without attaching the
    // root. Attaching happens below only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      Button sortButton = rootView.findViewById(R.id.sortButton);
      if (sortButton == null) {
        id = R.id.sortButton;
        break missingId;
      }
      return new CellSortBinding((ConstraintLayout) rootView, sortButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
