/*
 * Exposes the children of the fragment_onboarding layout as final typed fields: five TextViews, an
 * image, a nested ConstraintLayout and a Guideline. Construction runs through inflate, which
 * inflates and calls bind, or through bind directly on an already inflated tree. bind searches for
 * the eight children one after another. It either returns a fully populated binding or throws a
 * NullPointerException naming the first absent id, so no field is ever null after construction.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView codeText;

  @NonNull
  public final ConstraintLayout discountLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageOnBoard;

  @NonNull
  public final TextView smallPrintText;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView codeLabel, @NonNull TextView codeText,
      @NonNull ConstraintLayout discountLayout, @NonNull Guideline guideline,
      @NonNull ImageView imageOnBoard, @NonNull TextView smallPrintText,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.codeLabel = codeLabel;
    this.codeText = codeText;
    this.discountLayout = discountLayout;
    this.guideline = guideline;
    this.imageOnBoard = imageOnBoard;
    this.smallPrintText = smallPrintText;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout parameters. Attaching waits for the addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Order matters only for the error: the first null in this sequence decides which resource
    // name is reported. For example, a tree lacking both guideline and titleTextView reports
    // guideline.
    missingId: {
      id = R.id.codeLabel;
      TextView codeLabel = rootView.findViewById(id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.codeText;
      TextView codeText = rootView.findViewById(id);
      if (codeText == null) {
        break missingId;
      }

      id = R.id.discountLayout;
      ConstraintLayout discountLayout = rootView.findViewById(id);
      if (discountLayout == null) {
        break missingId;
      }

      // A Guideline is a ConstraintLayout helper view, yet it is looked up and null-checked the
      // same way as the visible children.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageOnBoard;
      ImageView imageOnBoard = rootView.findViewById(id);
      if (imageOnBoard == null) {
        break missingId;
      }

      id = R.id.smallPrintText;
      TextView smallPrintText = rootView.findViewById(id);
      if (smallPrintText == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = rootView.findViewById(id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // titleTextView is found by id among the root's descendants. The same id is used by other
      // layouts, but that does not matter because the search is limited to this tree.
      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentOnboardingBinding((ConstraintLayout) rootView, codeLabel, codeText,
          discountLayout, guideline, imageOnBoard, smallPrintText, subtitleTextView,
          titleTextView);
    }
    // Only reached after a break, so id holds the resource whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
