/*
 * Binds the onboarding layout to a ViewPager, two buttons and a TabLayout. The root itself is also
 * exposed as contentLayout. inflate creates the root and calls bind. bind casts the root, looks up
 * the four children in order and throws on the first missing ID.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.galratix.R;

/**
 * Created only through bind, via the private constructor.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TabLayout tabDots;

  /**
   * rootView and contentLayout receive the same object from bind, so either field refers to the
   * root.
   */
  private ActivityOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ViewPager pager, @NonNull Button skipButton,
      @NonNull Button startButton, @NonNull TabLayout tabDots) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.pager = pager;
    this.skipButton = skipButton;
    this.startButton = startButton;
    this.tabDots = tabDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so bind gets the new root rather than the parent; attaching follows
    // explicitly.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // The root view itself serves as the content layout.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;

    // id is updated before each lookup so that, on a break, it holds the ID of the first missing
    // view.
    int id;
    missingId: {
      // Order matters: if pager exists but skipButton does not, R.id.skipButton is reported and
      // later views are not searched for.
      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.startButton;
      Button startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.tabDots;
      TabLayout tabDots = rootView.findViewById(id);
      if (tabDots == null) {
        break missingId;
      }

      return new ActivityOnboardingBinding((ConstraintLayout) rootView, contentLayout, pager,
          skipButton, startButton, tabDots);
    }
    // Only reached by a break; getResourceName throws Resources.NotFoundException if the ID is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
