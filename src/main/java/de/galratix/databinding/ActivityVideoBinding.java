/*
 * Binds the activity_video layout, whose FrameLayout root must contain a LoadingView and a
 * VideoView. The inflate overloads build the view tree and pass its root to bind. bind looks up
 * each child by ID and returns a binding holding both, or throws with the name of the first ID it
 * cannot find.
 */
package de.galratix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;

import de.galratix.R;
import de.galratix.common.views.LoadingView;

public final class ActivityVideoBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LoadingView loadingView;

    public final VideoView videoView;

    private ActivityVideoBinding(FrameLayout rootView, LoadingView loadingView,
            VideoView videoView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.videoView = videoView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own FrameLayout instead of the parent,
        // which is what bind needs. The parent still supplies LayoutParams, and it is attached
        // below only on request.
        View root = inflater.inflate(R.layout.activity_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVideoBinding bind(View rootView) {
        int id;
        // id is set again before each lookup, so on break it holds the ID that failed. For
        // example, a missing videoView leaves R.id.videoView for the message.
        missingId: {
            id = R.id.loadingView;
            LoadingView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.videoView;
            VideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            return new ActivityVideoBinding((FrameLayout) rootView, loadingView, videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
