/*
 * Holds typed references to the views of the activity_order layout in final fields. Both inflate
 * overloads build the view tree and pass its root to bind, which searches it for six child views
 * by id and throws at the first one missing, so an instance only exists with every field set.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ActivityOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ConstraintLayout noItems;

  @NonNull
  public final RecyclerView orderRecyclerView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private ActivityOrderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView5,
      @NonNull ConstraintLayout noItems, @NonNull RecyclerView orderRecyclerView,
      @NonNull TextView textView2, @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.noItems = noItems;
    this.orderRecyclerView = orderRecyclerView;
    this.textView2 = textView2;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and the addView below
    // attaches instead, needing a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the missing view; a layout
    // lacking titleTextView breaks after four successful lookups with id equal to
    // R.id.titleTextView.
    missingId: {
      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.noItems;
      ConstraintLayout noItems = rootView.findViewById(id);
      if (noItems == null) {
        break missingId;
      }

      id = R.id.orderRecyclerView;
      RecyclerView orderRecyclerView = rootView.findViewById(id);
      if (orderRecyclerView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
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

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityOrderBinding((ConstraintLayout) rootView, imageView5, noItems,
          orderRecyclerView, textView2, titleTextView, toolbar);
    }
    // getResourceName turns the int id into a readable name such as package:id/titleTextView for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
