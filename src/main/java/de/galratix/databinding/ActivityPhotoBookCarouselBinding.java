/*
 * Binds the views of the activity_photo_book_carousel layout, fifteen children plus the root, to
 * typed final fields. The inflate overloads create the tree and pass its root to bind. bind looks
 * up each child by id in a fixed order and stops at the first absent one, throwing
 * NullPointerException whose message names that id, so a returned instance never has an unset
 * field. getRoot returns the root ConstraintLayout that bind received.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityPhotoBookCarouselBinding implements ViewBinding {
  /**
   * The view passed to bind, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final RecyclerView designsRecyclerView;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final Button fertigButton;

  @NonNull
  public final Button hideButton;

  @NonNull
  public final ImageView leftPageButton;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final ImageView rightPageButton;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout tutorialLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private and only called from bind, which passes the sixteen views in this parameter order.
   */
  private ActivityPhotoBookCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button acceptButton, @NonNull RecyclerView designsRecyclerView,
      @NonNull LoadingView downloadingView, @NonNull Button fertigButton,
      @NonNull Button hideButton, @NonNull ImageView leftPageButton,
      @NonNull TextView numberTextView, @NonNull ImageView rightPageButton,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView8,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout tutorialLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.designsRecyclerView = designsRecyclerView;
    this.downloadingView = downloadingView;
    this.fertigButton = fertigButton;
    this.hideButton = hideButton;
    this.leftPageButton = leftPageButton;
    this.numberTextView = numberTextView;
    this.rightPageButton = rightPageButton;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.tutorialLayout = tutorialLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBookCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is not attached and takes no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBookCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false for the inflater, so it only reads layout params from parent;
    // attaching is done explicitly afterwards, and with a null parent and attachToParent true the
    // addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_photo_book_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBookCarouselBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still in scope after a break.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below while id
    // still holds the id that was being searched.
    missingId: {
      id = R.id.acceptButton;
      Button acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.designsRecyclerView;
      RecyclerView designsRecyclerView = rootView.findViewById(id);
      if (designsRecyclerView == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      // findViewById infers its return type from the assignment, so a view with this id that is
      // not a LoadingView fails with ClassCastException rather than yielding null.
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.fertigButton;
      Button fertigButton = rootView.findViewById(id);
      if (fertigButton == null) {
        break missingId;
      }

      id = R.id.hideButton;
      Button hideButton = rootView.findViewById(id);
      if (hideButton == null) {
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

      id = R.id.textView6;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      // Worked case: if only textView7 is absent, nine lookups have passed, id equals
      // R.id.textView7, and the message ends with that id's resource name.
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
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

      id = R.id.tutorialLayout;
      ConstraintLayout tutorialLayout = rootView.findViewById(id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; casting rootView requires the layout root
      // to be a ConstraintLayout.
      return new ActivityPhotoBookCarouselBinding((ConstraintLayout) rootView, acceptButton,
          designsRecyclerView, downloadingView, fertigButton, hideButton, leftPageButton,
          numberTextView, rightPageButton, textView6, textView7, textView8, titleTextView, toolbar,
          tutorialLayout, viewPager);
    }
    // getResourceName converts the numeric id into a name of the form package:id/entry, so the
    // error reports which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
