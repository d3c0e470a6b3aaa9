/*
 * Wraps the activity_product_details layout, whose root is a CoordinatorLayout, in typed
 * references to its app bar, details list, name and title labels, toolbar, page-control row and
 * view pager. inflate inflates without attaching, attaches by hand when asked, and then calls
 * bind. bind finds each of the seven children by id, in field order, and creates the binding only
 * when all are found. Otherwise it throws NullPointerException carrying the resource name of the
 * first missing id.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import de.galratix.R;

public final class ActivityProductDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView detailsRecyclerView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout topPageControlLayout;

  /**
   * A ViewPager2 field, so the id must resolve to that class or the typed lookup in bind fails
   * with ClassCastException.
   */
  @NonNull
  public final ViewPager2 topViewPager;

  private ActivityProductDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RecyclerView detailsRecyclerView,
      @NonNull TextView nameTextView, @NonNull TextView titleTextView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout topPageControlLayout, @NonNull ViewPager2 topViewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.detailsRecyclerView = detailsRecyclerView;
    this.nameTextView = nameTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.topPageControlLayout = topPageControlLayout;
    this.topViewPager = topViewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so nothing is attached and the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false means the returned view is this layout's root even when
    // a parent is given; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_product_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null parent makes this call
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks here with id left at the failed id, so the code after the block
    // can name it.
    missingId: {
      id = R.id.appBarLayout;
      // findViewById walks the whole subtree under rootView, so the app bar may sit at any depth.
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.detailsRecyclerView;
      RecyclerView detailsRecyclerView = rootView.findViewById(id);
      if (detailsRecyclerView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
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

      id = R.id.topPageControlLayout;
      LinearLayout topPageControlLayout = rootView.findViewById(id);
      if (topPageControlLayout == null) {
        break missingId;
      }

      id = R.id.topViewPager;
      ViewPager2 topViewPager = rootView.findViewById(id);
      if (topViewPager == null) {
        break missingId;
      }

      // Reached only if none of the seven lookups broke out of the block, and the cast requires
      // the inflated root to be a CoordinatorLayout.
      return new ActivityProductDetailsBinding((CoordinatorLayout) rootView, appBarLayout,
          detailsRecyclerView, nameTextView, titleTextView, toolbar, topPageControlLayout,
          topViewPager);
    }
    // getResourceName maps id to its full resource name; for example, a missing topViewPager is
    // reported by the name of R.id.topViewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
