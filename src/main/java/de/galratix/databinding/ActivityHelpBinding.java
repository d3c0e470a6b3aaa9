/*
 * Holds typed references to the views of the help screen layout so callers can use them without
 * their own lookups. Both inflate methods end in bind, and bind can also be given a view tree that
 * was already inflated. bind finds each required view by ID and stops at the first one that is
 * absent, naming it in the exception. Only when every view is present does it call the private
 * constructor, which stores the views in public final fields. getRoot then returns the top-level
 * ConstraintLayout.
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

import de.galratix.R;

public final class ActivityHelpBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The email, help, myTickets and phone groups each hold a button, an image, a message text, a
   * title text and a plain View used as a separator. No field is null once a binding exists,
   * because bind refuses to build one while any view is absent.
   */
  @NonNull
  public final Button emailButton;

  @NonNull
  public final ImageView emailImageView;

  @NonNull
  public final TextView emailMessageTextView;

  @NonNull
  public final View emailSeparatorView;

  @NonNull
  public final TextView emailTitleTextView;

  @NonNull
  public final Button helpButton;

  @NonNull
  public final ImageView helpImageView;

  @NonNull
  public final TextView helpMessageTextView;

  @NonNull
  public final View helpSeparatorView;

  /**
   * This extra image gives the help group six views, where the email, myTickets and phone groups
   * have five each.
   */
  @NonNull
  public final ImageView helpServiceImageView;

  @NonNull
  public final TextView helpTitleTextView;

  @NonNull
  public final Button myTicketsButton;

  @NonNull
  public final ImageView myTicketsImageView;

  @NonNull
  public final TextView myTicketsMessageTextView;

  @NonNull
  public final View myTicketsSeparatorView;

  @NonNull
  public final TextView myTicketsTitleTextView;

  @NonNull
  public final Button phoneButton;

  @NonNull
  public final ImageView phoneImageView;

  @NonNull
  public final TextView phoneMessageTextView;

  @NonNull
  public final View phoneSeparatorView;

  @NonNull
  public final TextView phoneTitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance; it stores the 24 references in the
   * order bind passes them and checks nothing itself.
   */
  private ActivityHelpBinding(@NonNull ConstraintLayout rootView, @NonNull Button emailButton,
      @NonNull ImageView emailImageView, @NonNull TextView emailMessageTextView,
      @NonNull View emailSeparatorView, @NonNull TextView emailTitleTextView,
      @NonNull Button helpButton, @NonNull ImageView helpImageView,
      @NonNull TextView helpMessageTextView, @NonNull View helpSeparatorView,
      @NonNull ImageView helpServiceImageView, @NonNull TextView helpTitleTextView,
      @NonNull Button myTicketsButton, @NonNull ImageView myTicketsImageView,
      @NonNull TextView myTicketsMessageTextView, @NonNull View myTicketsSeparatorView,
      @NonNull TextView myTicketsTitleTextView, @NonNull Button phoneButton,
      @NonNull ImageView phoneImageView, @NonNull TextView phoneMessageTextView,
      @NonNull View phoneSeparatorView, @NonNull TextView phoneTitleTextView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emailButton = emailButton;
    this.emailImageView = emailImageView;
    this.emailMessageTextView = emailMessageTextView;
    this.emailSeparatorView = emailSeparatorView;
    this.emailTitleTextView = emailTitleTextView;
    this.helpButton = helpButton;
    this.helpImageView = helpImageView;
    this.helpMessageTextView = helpMessageTextView;
    this.helpSeparatorView = helpSeparatorView;
    this.helpServiceImageView = helpServiceImageView;
    this.helpTitleTextView = helpTitleTextView;
    this.myTicketsButton = myTicketsButton;
    this.myTicketsImageView = myTicketsImageView;
    this.myTicketsMessageTextView = myTicketsMessageTextView;
    this.myTicketsSeparatorView = myTicketsSeparatorView;
    this.myTicketsTitleTextView = myTicketsTitleTextView;
    this.phoneButton = phoneButton;
    this.phoneImageView = phoneImageView;
    this.phoneMessageTextView = phoneMessageTextView;
    this.phoneSeparatorView = phoneSeparatorView;
    this.phoneTitleTextView = phoneTitleTextView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the view that was handed to bind, so repeated calls give the same instance, suitable
   * for setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent and the caller must place it.
   */
  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it directly;
   * if false, parent may be null and only the inflater reads it.
   */
  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is the view bind needs. A non-null parent still supplies layout parameters for
    // that root.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout, or the cast in the final return throws
   * ClassCastException after every lookup has already succeeded.
   */
  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be named in the exception.
    int id;
    // Each lookup that succeeds falls through to the next one. A null result breaks out of this
    // labeled block and skips the return, so id still holds the failing ID. For example, if
    // emailButton is found but emailImageView is not, id is R.id.emailImageView when the exception
    // is built. The label and the later local variable can share the name missingId because Java
    // keeps label and variable names apart.
    missingId: {
      id = R.id.emailButton;
      // findViewById searches rootView and all its descendants. If a view exists under this ID but
      // has another type, the cast throws ClassCastException instead of taking the missing-view
      // path.
      Button emailButton = (Button) rootView.findViewById(id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailImageView;
      ImageView emailImageView = (ImageView) rootView.findViewById(id);
      if (emailImageView == null) {
        break missingId;
      }

      id = R.id.emailMessageTextView;
      TextView emailMessageTextView = (TextView) rootView.findViewById(id);
      if (emailMessageTextView == null) {
        break missingId;
      }

      id = R.id.emailSeparatorView;
      // Separators are kept as plain View, so any view type under this ID is accepted without a
      // cast.
      View emailSeparatorView = rootView.findViewById(id);
      if (emailSeparatorView == null) {
        break missingId;
      }

      id = R.id.emailTitleTextView;
      TextView emailTitleTextView = (TextView) rootView.findViewById(id);
      if (emailTitleTextView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      Button helpButton = (Button) rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.helpImageView;
      ImageView helpImageView = (ImageView) rootView.findViewById(id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.helpMessageTextView;
      TextView helpMessageTextView = (TextView) rootView.findViewById(id);
      if (helpMessageTextView == null) {
        break missingId;
      }

      id = R.id.helpSeparatorView;
      View helpSeparatorView = rootView.findViewById(id);
      if (helpSeparatorView == null) {
        break missingId;
      }

      id = R.id.helpServiceImageView;
      ImageView helpServiceImageView = (ImageView) rootView.findViewById(id);
      if (helpServiceImageView == null) {
        break missingId;
      }

      id = R.id.helpTitleTextView;
      TextView helpTitleTextView = (TextView) rootView.findViewById(id);
      if (helpTitleTextView == null) {
        break missingId;
      }

      id = R.id.myTicketsButton;
      Button myTicketsButton = (Button) rootView.findViewById(id);
      if (myTicketsButton == null) {
        break missingId;
      }

      id = R.id.myTicketsImageView;
      ImageView myTicketsImageView = (ImageView) rootView.findViewById(id);
      if (myTicketsImageView == null) {
        break missingId;
      }

      id = R.id.myTicketsMessageTextView;
      TextView myTicketsMessageTextView = (TextView) rootView.findViewById(id);
      if (myTicketsMessageTextView == null) {
        break missingId;
      }

      id = R.id.myTicketsSeparatorView;
      View myTicketsSeparatorView = rootView.findViewById(id);
      if (myTicketsSeparatorView == null) {
        break missingId;
      }

      id = R.id.myTicketsTitleTextView;
      TextView myTicketsTitleTextView = (TextView) rootView.findViewById(id);
      if (myTicketsTitleTextView == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      Button phoneButton = (Button) rootView.findViewById(id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phoneImageView;
      ImageView phoneImageView = (ImageView) rootView.findViewById(id);
      if (phoneImageView == null) {
        break missingId;
      }

      id = R.id.phoneMessageTextView;
      TextView phoneMessageTextView = (TextView) rootView.findViewById(id);
      if (phoneMessageTextView == null) {
        break missingId;
      }

      id = R.id.phoneSeparatorView;
      View phoneSeparatorView = rootView.findViewById(id);
      if (phoneSeparatorView == null) {
        break missingId;
      }

      id = R.id.phoneTitleTextView;
      TextView phoneTitleTextView = (TextView) rootView.findViewById(id);
      if (phoneTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = (TextView) rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // Only the first absent view in this lookup order is reported; if several are missing, they
      // surface one per failed bind.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // This point is reached only when every lookup returned non-null. Arguments must follow the
      // constructor's parameter order: many neighbouring parameters share a type, so a swap would
      // still compile.
      return new ActivityHelpBinding((ConstraintLayout) rootView, emailButton, emailImageView,
          emailMessageTextView, emailSeparatorView, emailTitleTextView, helpButton, helpImageView,
          helpMessageTextView, helpSeparatorView, helpServiceImageView, helpTitleTextView,
          myTicketsButton, myTicketsImageView, myTicketsMessageTextView, myTicketsSeparatorView,
          myTicketsTitleTextView, phoneButton, phoneImageView, phoneMessageTextView,
          phoneSeparatorView, phoneTitleTextView, titleTextView, toolbar);
    }
    // Turns the numeric ID into its full resource name so the message names the view;
    // getResourceName throws Resources.NotFoundException if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
