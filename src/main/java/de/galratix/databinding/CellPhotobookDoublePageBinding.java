/*
 * Binds the cell_photobook_double_page layout, exposing twelve views in mirrored left and right
 * groups plus two number labels and two edit buttons, all under a ConstraintLayout root. inflate
 * creates the tree and passes it to bind. bind looks up each view in declaration order and stops
 * at the first missing one with an exception. Only when all twelve are found does it call the
 * private constructor, which stores them in final fields, so a binding never holds a partial set
 * of views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.PhotosLayout;

public final class CellPhotobookDoublePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editButton1;

  @NonNull
  public final Button editButton2;

  @NonNull
  public final ImageView leftPageBackgroundImageView;

  @NonNull
  public final ConstraintLayout leftPageLayout;

  @NonNull
  public final PhotosLayout leftPhotosLayout;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final TextView numberLeftTextView;

  @NonNull
  public final TextView numberRightTextView;

  @NonNull
  public final ImageView rightPageBackgroundImageView;

  @NonNull
  public final ConstraintLayout rightPageLayout;

  @NonNull
  public final PhotosLayout rightPhotosLayout;

  @NonNull
  public final TextView rightTextView;

  /**
   * Parameter order matches the field order; many parameters share a type, such as both
   * ConstraintLayout pages or the four TextViews, so a misordered call still compiles but wires
   * left and right views to the wrong fields.
   */
  private CellPhotobookDoublePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editButton1, @NonNull Button editButton2,
      @NonNull ImageView leftPageBackgroundImageView, @NonNull ConstraintLayout leftPageLayout,
      @NonNull PhotosLayout leftPhotosLayout, @NonNull TextView leftTextView,
      @NonNull TextView numberLeftTextView, @NonNull TextView numberRightTextView,
      @NonNull ImageView rightPageBackgroundImageView, @NonNull ConstraintLayout rightPageLayout,
      @NonNull PhotosLayout rightPhotosLayout, @NonNull TextView rightTextView) {
    this.rootView = rootView;
    this.editButton1 = editButton1;
    this.editButton2 = editButton2;
    this.leftPageBackgroundImageView = leftPageBackgroundImageView;
    this.leftPageLayout = leftPageLayout;
    this.leftPhotosLayout = leftPhotosLayout;
    this.leftTextView = leftTextView;
    this.numberLeftTextView = numberLeftTextView;
    this.numberRightTextView = numberRightTextView;
    this.rightPageBackgroundImageView = rightPageBackgroundImageView;
    this.rightPageLayout = rightPageLayout;
    this.rightPhotosLayout = rightPhotosLayout;
    this.rightTextView = rightTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellPhotobookDoublePageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the new root is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellPhotobookDoublePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView call does it when requested, and a null parent
    // with attachToParent true makes that call fail.
    View root = inflater.inflate(R.layout.cell_photobook_double_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellPhotobookDoublePageBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in a fixed sequence, and each null result records its ID and breaks out,
    // so later views are never searched.
    missingId: {
      // findViewById covers the root and all descendants, so these IDs need not be direct
      // children.
      Button editButton1 = (Button) rootView.findViewById(R.id.editButton1);
      if (editButton1 == null) {
        id = R.id.editButton1;
        break missingId;
      }

      Button editButton2 = (Button) rootView.findViewById(R.id.editButton2);
      if (editButton2 == null) {
        id = R.id.editButton2;
        break missingId;
      }

      ImageView leftPageBackgroundImageView = (ImageView) rootView.findViewById(R.id.leftPageBackgroundImageView);
      if (leftPageBackgroundImageView == null) {
        id = R.id.leftPageBackgroundImageView;
        break missingId;
      }

      ConstraintLayout leftPageLayout = (ConstraintLayout) rootView.findViewById(R.id.leftPageLayout);
      if (leftPageLayout == null) {
        id = R.id.leftPageLayout;
        break missingId;
      }

      // The left group is checked as background, page layout, photos layout and then text. For
      // example, if leftPageLayout exists but leftPhotosLayout does not, the exception names
      // leftPhotosLayout even if right-side views are also missing.
      PhotosLayout leftPhotosLayout = (PhotosLayout) rootView.findViewById(R.id.leftPhotosLayout);
      if (leftPhotosLayout == null) {
        id = R.id.leftPhotosLayout;
        break missingId;
      }

      TextView leftTextView = (TextView) rootView.findViewById(R.id.leftTextView);
      if (leftTextView == null) {
        id = R.id.leftTextView;
        break missingId;
      }

      // Both number labels are checked between the left and right groups, so a missing
      // numberLeftTextView is reported before any problem on the right side.
      TextView numberLeftTextView = (TextView) rootView.findViewById(R.id.numberLeftTextView);
      if (numberLeftTextView == null) {
        id = R.id.numberLeftTextView;
        break missingId;
      }

      TextView numberRightTextView = (TextView) rootView.findViewById(R.id.numberRightTextView);
      if (numberRightTextView == null) {
        id = R.id.numberRightTextView;
        break missingId;
      }

      ImageView rightPageBackgroundImageView = (ImageView) rootView.findViewById(R.id.rightPageBackgroundImageView);
      if (rightPageBackgroundImageView == null) {
        id = R.id.rightPageBackgroundImageView;
        break missingId;
      }

      ConstraintLayout rightPageLayout = (ConstraintLayout) rootView.findViewById(R.id.rightPageLayout);
      if (rightPageLayout == null) {
        id = R.id.rightPageLayout;
        break missingId;
      }

      PhotosLayout rightPhotosLayout = (PhotosLayout) rootView.findViewById(R.id.rightPhotosLayout);
      if (rightPhotosLayout == null) {
        id = R.id.rightPhotosLayout;
        break missingId;
      }

      TextView rightTextView = (TextView) rootView.findViewById(R.id.rightTextView);
      if (rightTextView == null) {
        id = R.id.rightTextView;
        break missingId;
      }

      // Reached only after every lookup above returned non-null, so none of these arguments can be
      // null.
      return new CellPhotobookDoublePageBinding((ConstraintLayout) rootView, editButton1,
          editButton2, leftPageBackgroundImageView, leftPageLayout, leftPhotosLayout, leftTextView,
          numberLeftTextView, numberRightTextView, rightPageBackgroundImageView, rightPageLayout,
          rightPhotosLayout, rightTextView);
    }
    // id holds the first missing view's ID, which becomes a readable resource name in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
