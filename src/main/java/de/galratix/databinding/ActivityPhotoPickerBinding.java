/*
 * Keeps typed references to the root of the activity_photo_picker layout and its twenty-one
 * required child views: source buttons with matching count labels, a permission prompt, a photo
 * list, a progress bar and a web view. inflate builds the view tree and passes it to bind, and
 * bind can also wrap a tree inflated elsewhere. bind checks the ids in the same order as the
 * fields and calls the private constructor only when none is missing. As a result, a constructed
 * binding never holds a null field, and every field is final and set once.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;

public final class ActivityPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button deviceButton;

  @NonNull
  public final TextView deviceCountTextView;

  @NonNull
  public final Button dropboxButton;

  @NonNull
  public final TextView dropboxCountTextView;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final TextView facebookCountTextView;

  @NonNull
  public final Button givePermissionButton;

  @NonNull
  public final Button instagramButton;

  @NonNull
  public final TextView instagramCountTextView;

  @NonNull
  public final Button logOutButton;

  @NonNull
  public final LinearLayout noPermissionLayout;

  @NonNull
  public final TextView noPhotosTextView;

  @NonNull
  public final RecyclerView photoPickerRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup; view5 below is
   * handled the same way.
   */
  @NonNull
  public final View selectionIndicatorView;

  @NonNull
  public final ConstraintLayout sourcesLayout;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View view5;

  @NonNull
  public final WebView webview;

  /**
   * Private, so bind is the only way to create an instance, and it passes the root first and then
   * the children in field order.
   */
  private ActivityPhotoPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull Button deviceButton,
      @NonNull TextView deviceCountTextView, @NonNull Button dropboxButton,
      @NonNull TextView dropboxCountTextView, @NonNull Button facebookButton,
      @NonNull TextView facebookCountTextView, @NonNull Button givePermissionButton,
      @NonNull Button instagramButton, @NonNull TextView instagramCountTextView,
      @NonNull Button logOutButton, @NonNull LinearLayout noPermissionLayout,
      @NonNull TextView noPhotosTextView, @NonNull RecyclerView photoPickerRecyclerView,
      @NonNull ProgressBar progressBar, @NonNull View selectionIndicatorView,
      @NonNull ConstraintLayout sourcesLayout, @NonNull TextView titleTextView,
      @NonNull Toolbar toolbar, @NonNull View view5, @NonNull WebView webview) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.deviceButton = deviceButton;
    this.deviceCountTextView = deviceCountTextView;
    this.dropboxButton = dropboxButton;
    this.dropboxCountTextView = dropboxCountTextView;
    this.facebookButton = facebookButton;
    this.facebookCountTextView = facebookCountTextView;
    this.givePermissionButton = givePermissionButton;
    this.instagramButton = instagramButton;
    this.instagramCountTextView = instagramCountTextView;
    this.logOutButton = logOutButton;
    this.noPermissionLayout = noPermissionLayout;
    this.noPhotosTextView = noPhotosTextView;
    this.photoPickerRecyclerView = photoPickerRecyclerView;
    this.progressBar = progressBar;
    this.selectionIndicatorView = selectionIndicatorView;
    this.sourcesLayout = sourcesLayout;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
    this.view5 = view5;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must add getRoot to a
    // hierarchy itself, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so that inflate returns the layout root and never the
    // parent; the flag is applied by the addView call below instead.
    View root = inflater.inflate(R.layout.activity_photo_picker, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoPickerBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.continueButton;
      // findViewById searches rootView and all its descendants; if the view under this id has
      // another class, the assignment throws ClassCastException instead of reaching the null
      // check.
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.deviceButton;
      Button deviceButton = rootView.findViewById(id);
      if (deviceButton == null) {
        break missingId;
      }

      id = R.id.deviceCountTextView;
      TextView deviceCountTextView = rootView.findViewById(id);
      if (deviceCountTextView == null) {
        break missingId;
      }

      id = R.id.dropboxButton;
      Button dropboxButton = rootView.findViewById(id);
      if (dropboxButton == null) {
        break missingId;
      }

      id = R.id.dropboxCountTextView;
      TextView dropboxCountTextView = rootView.findViewById(id);
      if (dropboxCountTextView == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      Button facebookButton = rootView.findViewById(id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.facebookCountTextView;
      TextView facebookCountTextView = rootView.findViewById(id);
      if (facebookCountTextView == null) {
        break missingId;
      }

      id = R.id.givePermissionButton;
      Button givePermissionButton = rootView.findViewById(id);
      if (givePermissionButton == null) {
        break missingId;
      }

      id = R.id.instagramButton;
      Button instagramButton = rootView.findViewById(id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.instagramCountTextView;
      TextView instagramCountTextView = rootView.findViewById(id);
      if (instagramCountTextView == null) {
        break missingId;
      }

      id = R.id.logOutButton;
      Button logOutButton = rootView.findViewById(id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.noPermissionLayout;
      LinearLayout noPermissionLayout = rootView.findViewById(id);
      if (noPermissionLayout == null) {
        break missingId;
      }

      id = R.id.noPhotosTextView;
      TextView noPhotosTextView = rootView.findViewById(id);
      if (noPhotosTextView == null) {
        break missingId;
      }

      id = R.id.photoPickerRecyclerView;
      RecyclerView photoPickerRecyclerView = rootView.findViewById(id);
      if (photoPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Lookups go in field order, so when several views are missing, the error names the earliest
      // one; for example, if selectionIndicatorView and webview are both absent,
      // selectionIndicatorView is reported.
      id = R.id.selectionIndicatorView;
      View selectionIndicatorView = rootView.findViewById(id);
      if (selectionIndicatorView == null) {
        break missingId;
      }

      id = R.id.sourcesLayout;
      ConstraintLayout sourcesLayout = rootView.findViewById(id);
      if (sourcesLayout == null) {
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

      id = R.id.view5;
      View view5 = rootView.findViewById(id);
      if (view5 == null) {
        break missingId;
      }

      // Last of the twenty-one checks; once it passes, every local below is non-null.
      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when no break fired; the cast relies on the layout's root being a
      // ConstraintLayout.
      return new ActivityPhotoPickerBinding((ConstraintLayout) rootView, continueButton, deviceButton,
          deviceCountTextView, dropboxButton, dropboxCountTextView, facebookButton,
          facebookCountTextView, givePermissionButton, instagramButton, instagramCountTextView,
          logOutButton, noPermissionLayout, noPhotosTextView, photoPickerRecyclerView, progressBar,
          selectionIndicatorView, sourcesLayout, titleTextView, toolbar, view5, webview);
    }
    // getResourceName turns the numeric id into its package-qualified name, such as a name ending
    // in id/webview, so the message names the view and not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
