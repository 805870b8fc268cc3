/*
 * Gives typed access to the views of the launcher page layout: inflate turns the layout into a
 * detached view tree, adds it to a parent only when asked, then hands it to bind, which looks up
 * each required child by ID and builds the binding. The root doubles as the content frame, so
 * rootView and contentFrame refer to the same FrameLayout. If any required child is absent, bind
 * throws instead of returning a partial binding.
 */
package app.launcher.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.base.DGLottieView;

public final class PageLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final FrameLayout rootView;

    public final DGLottieView splashView;

    public final FrameLayout skipFrame;

    public final FrameLayout contentFrame;

    public final TextView skipText;

    public PageLayoutBinding(FrameLayout rootView, DGLottieView dlvSplash, FrameLayout flSkipped,
            FrameLayout flView, TextView tvSkipped) {
        this.rootView = rootView;
        this.splashView = dlvSplash;
        this.skipFrame = flSkipped;
        this.contentFrame = flView;
        this.skipText = tvSkipped;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PageLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent, nothing is attached and the root is inflated on its own.
        return inflate(inflater, null, false);
    }

    public static PageLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is always inflated detached and added by hand, so the returned view is the
        // layout root itself; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.launcner_activity_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PageLayoutBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so after a break it holds the first missing view's ID; for
        // example, if dlv_splash is found but fl_skipped is not, the message names fl_skipped.
        missingId: {
            id = R.id.dlv_splash;
            DGLottieView dlvSplash = rootView.findViewById(id);
            if (dlvSplash == null) {
                break missingId;
            }

            id = R.id.fl_skipped;
            FrameLayout flSkipped = rootView.findViewById(id);
            if (flSkipped == null) {
                break missingId;
            }

            // The root must be a FrameLayout, otherwise this cast throws ClassCastException rather
            // than the missing-view error.
            FrameLayout flView = (FrameLayout) rootView;

            id = R.id.tv_skipped;
            TextView tvSkipped = rootView.findViewById(id);
            if (tvSkipped == null) {
                break missingId;
            }

            return new PageLayoutBinding((FrameLayout) rootView, dlvSplash, flSkipped, flView,
                    tvSkipped);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
