/*
 * Holds typed references to the views of the calendar screen: a ConstraintLayout root plus a
 * recycler view, a continue button, two LoadingView instances, a title text view and a toolbar.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind looks up
 * each child once by id and either builds the holder or throws, naming the first id it could not
 * find. Callers then use getRoot and the public final fields without further lookups.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityCalendarBinding implements ViewBinding {
  /**
   * Reached through getRoot; bind casts the root it receives to ConstraintLayout, so a layout with
   * another root type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView calendarRecyclerView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LoadingView downloadingView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView calendarRecyclerView, @NonNull Button continueButton,
      @NonNull LoadingView downloadingView, @NonNull LoadingView loadingView,
      @NonNull TextView titleTextView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.calendarRecyclerView = calendarRecyclerView;
    this.continueButton = continueButton;
    this.downloadingView = downloadingView;
    this.loadingView = loadingView;
    this.titleTextView = titleTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive the root's layout params
    // from parent, while addView below does the attaching; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalendarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.calendarRecyclerView;
      // findViewById searches rootView and its descendants; the typed local adds a cast, so a view
      // with this id but of the wrong class throws ClassCastException instead of counting as
      // missing.
      RecyclerView calendarRecyclerView = rootView.findViewById(id);
      if (calendarRecyclerView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.downloadingView;
      LoadingView downloadingView = rootView.findViewById(id);
      if (downloadingView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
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

      return new ActivityCalendarBinding((ConstraintLayout) rootView, calendarRecyclerView,
          continueButton, downloadingView, loadingView, titleTextView, toolbar);
    }
    // id still holds the lookup that failed: a layout lacking continueButton leaves id at
    // R.id.continueButton, so the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
