/*
 * Binds the main screen layout, whose root is a DrawerLayout, to typed fields for buttons, a
 * RecyclerView, a NavigationView, a toolbar, an image and text views. inflate and bind follow the
 * same path as the help and magnets bindings: inflate, look up each required view by ID, fail on
 * the first absent one, or build the binding. The root itself is exposed twice: through getRoot
 * and through the public drawerLayout field. Both refer to the same object.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

import de.galratix.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button agbButton;

  @NonNull
  public final TextView cartCountTextView;

  @NonNull
  public final Button customerInfoButton;

  /**
   * The same object as rootView, taken from the root rather than found by ID, so DrawerLayout
   * calls can use this field as well as getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final Button homeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button imprintButton;

  @NonNull
  public final ConstraintLayout menuLayout;

  @NonNull
  public final Button myOrdersButton;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView noticeTextView;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final RecyclerView productsRecyclerView;

  @NonNull
  public final Button rateAppButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionTextView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull Button agbButton,
      @NonNull TextView cartCountTextView, @NonNull Button customerInfoButton,
      @NonNull DrawerLayout drawerLayout, @NonNull Button helpButton, @NonNull Button homeButton,
      @NonNull ImageView imageView, @NonNull Button imprintButton,
      @NonNull ConstraintLayout menuLayout, @NonNull Button myOrdersButton,
      @NonNull NavigationView navigationView, @NonNull TextView noticeTextView,
      @NonNull Button privacyPolicyButton, @NonNull RecyclerView productsRecyclerView,
      @NonNull Button rateAppButton, @NonNull Toolbar toolbar, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.agbButton = agbButton;
    this.cartCountTextView = cartCountTextView;
    this.customerInfoButton = customerInfoButton;
    this.drawerLayout = drawerLayout;
    this.helpButton = helpButton;
    this.homeButton = homeButton;
    this.imageView = imageView;
    this.imprintButton = imprintButton;
    this.menuLayout = menuLayout;
    this.myOrdersButton = myOrdersButton;
    this.navigationView = navigationView;
    this.noticeTextView = noticeTextView;
    this.privacyPolicyButton = privacyPolicyButton;
    this.productsRecyclerView = productsRecyclerView;
    this.rateAppButton = rateAppButton;
    this.toolbar = toolbar;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout parameters generated from a parent, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, root is always the DrawerLayout itself; when attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Of the 17 public fields, 16 come from findViewById lookups; drawerLayout alone is taken from
   * rootView itself.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.agbButton;
      Button agbButton = (Button) rootView.findViewById(id);
      if (agbButton == null) {
        break missingId;
      }

      id = R.id.cartCountTextView;
      TextView cartCountTextView = (TextView) rootView.findViewById(id);
      if (cartCountTextView == null) {
        break missingId;
      }

      id = R.id.customerInfoButton;
      Button customerInfoButton = (Button) rootView.findViewById(id);
      if (customerInfoButton == null) {
        break missingId;
      }

      // The root is cast instead of looked up, and id is not set for it. A root of another type
      // therefore throws ClassCastException here, before helpButton and the later views are
      // checked, instead of reaching the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.helpButton;
      Button helpButton = (Button) rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.homeButton;
      Button homeButton = (Button) rootView.findViewById(id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imprintButton;
      Button imprintButton = (Button) rootView.findViewById(id);
      if (imprintButton == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      // Cast to ConstraintLayout, so a different layout class under this ID fails with
      // ClassCastException, not with the missing-view message.
      ConstraintLayout menuLayout = (ConstraintLayout) rootView.findViewById(id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.myOrdersButton;
      Button myOrdersButton = (Button) rootView.findViewById(id);
      if (myOrdersButton == null) {
        break missingId;
      }

      id = R.id.navigationView;
      // NavigationView comes from the Material Components library; the cast needs the layout to
      // declare that class or a subclass under this ID.
      NavigationView navigationView = (NavigationView) rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.noticeTextView;
      TextView noticeTextView = (TextView) rootView.findViewById(id);
      if (noticeTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyButton;
      Button privacyPolicyButton = (Button) rootView.findViewById(id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.productsRecyclerView;
      RecyclerView productsRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (productsRecyclerView == null) {
        break missingId;
      }

      id = R.id.rateAppButton;
      Button rateAppButton = (Button) rootView.findViewById(id);
      if (rateAppButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // versionTextView is the last lookup, so reaching the return means all 16 lookups passed.
      id = R.id.versionTextView;
      TextView versionTextView = (TextView) rootView.findViewById(id);
      if (versionTextView == null) {
        break missingId;
      }

      // rootView is cast to DrawerLayout a second time for the private root field, so rootView and
      // drawerLayout end up holding one object.
      return new ActivityMainBinding((DrawerLayout) rootView, agbButton, cartCountTextView,
          customerInfoButton, drawerLayout, helpButton, homeButton, imageView, imprintButton,
          menuLayout, myOrdersButton, navigationView, noticeTextView, privacyPolicyButton,
          productsRecyclerView, rateAppButton, toolbar, versionTextView);
    }
    // id still holds the failing lookup's ID. The drawerLayout step never sets id, so it can never
    // be named in this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
