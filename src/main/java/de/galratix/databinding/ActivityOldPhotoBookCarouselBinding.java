/*
 * Binds the old photo book carousel layout. It gives typed access to its buttons, two page-turn
 * image views, text views, toolbar and ViewPager2. inflate inflates the layout and delegates to
 * bind, which looks up the nine required children in a fixed order. It throws on the first missing
 * ID, and otherwise freezes them into final fields behind a ConstraintLayout root.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import de.galratix.R;

/**
 * Instances exist only through bind, because the constructor is private.
 */
public final class ActivityOldPhotoBookCarouselBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting the bound view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button editTitleButton;

  @NonNull
  public final TextView fertigTextView;

  @NonNull
  public final ImageView leftPageButton;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final ImageView rightPageButton;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Arguments are matched by position from bind; several share a type (TextView three times,
   * Button and ImageView twice each), so a reordering compiles but mismatches fields.
   */
  private ActivityOldPhotoBookCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editButton, @NonNull Button editTitleButton,
      @NonNull TextView fertigTextView, @NonNull ImageView leftPageButton,
      @NonNull TextView numberTextView, @NonNull ImageView rightPageButton,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editTitleButton = editTitleButton;
    this.fertigTextView = fertigTextView;
    this.leftPageButton = leftPageButton;
    this.numberTextView = numberTextView;
    this.rightPageButton = rightPageButton;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no parent layout params are applied to the root.
   */
  @NonNull
  public static ActivityOldPhotoBookCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOldPhotoBookCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because inflating with true would
    // return the parent, and bind must receive the inflated root.
    View root = inflater.inflate(R.layout.activity_old_photo_book_carousel, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOldPhotoBookCarouselBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing ID is reported.
    int id;
    // id is set before every lookup so that, after a break, it holds the ID of the first view not
    // found in the order below.
    missingId: {
      // For example, if editButton and editTitleButton exist but fertigTextView does not, the
      // error names R.id.fertigTextView and no later lookups run.
      id = R.id.editButton;
      Button editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.editTitleButton;
      Button editTitleButton = rootView.findViewById(id);
      if (editTitleButton == null) {
        break missingId;
      }

      id = R.id.fertigTextView;
      TextView fertigTextView = rootView.findViewById(id);
      if (fertigTextView == null) {
        break missingId;
      }

      id = R.id.leftPageButton;
      ImageView leftPageButton = rootView.findViewById(id);
      if (leftPageButton == null) {
        break missingId;
      }

      id = R.id.numberTextView;
      TextView numberTextView = rootView.findViewById(id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.rightPageButton;
      ImageView rightPageButton = rootView.findViewById(id);
      if (rightPageButton == null) {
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

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a ConstraintLayout, even if
      // every child was found.
      return new ActivityOldPhotoBookCarouselBinding((ConstraintLayout) rootView, editButton,
          editTitleButton, fertigTextView, leftPageButton, numberTextView, rightPageButton,
          titleTextView, toolbar, viewPager);
    }
    // Only reached by a break; converts the numeric ID to its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
