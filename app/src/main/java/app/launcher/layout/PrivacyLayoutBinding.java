/*
 * Gives typed access to the privacy page layout's progress bar, navigation bar and web view.
 * inflate builds a detached tree from the layout, adds it to the parent only when asked, and
 * passes it to bind. bind finds each child by ID in a fixed order and wraps them together with the
 * RelativeLayout root. A missing child makes bind throw, naming the first ID that was not found.
 */
package app.launcher.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.library.uikit.DGProgressBar;

public final class PrivacyLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final RelativeLayout rootView;

    public final DGProgressBar progressBar;

    public final DGNavigationBar navBar;

    public final WebView webView;

    public PrivacyLayoutBinding(RelativeLayout rootView, DGProgressBar dgProgressBar,
            DGNavigationBar navBar, WebView webView) {
        this.rootView = rootView;
        this.progressBar = dgProgressBar;
        this.navBar = navBar;
        this.webView = webView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PrivacyLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PrivacyLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent may be null only when attachToParent is false, since it is dereferenced to add
        // the view.
        View root = inflater.inflate(R.layout.launcher_activity_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrivacyLayoutBinding bind(View rootView) {
        int id;
        // id is updated before each lookup, so leaving the labelled block leaves it pointing at
        // the view that was not found.
        missingId: {
            id = R.id.dg_progress_bar;
            DGProgressBar dgProgressBar = rootView.findViewById(id);
            if (dgProgressBar == null) {
                break missingId;
            }

            id = R.id.nav_bar;
            DGNavigationBar navBar = rootView.findViewById(id);
            if (navBar == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast fails with ClassCastException.
            return new PrivacyLayoutBinding((RelativeLayout) rootView, dgProgressBar, navBar,
                    webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
