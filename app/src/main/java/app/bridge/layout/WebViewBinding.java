/*
 * View binding for a web view page with a container FrameLayout and a navigation bar inside a
 * RelativeLayout. inflate builds the layout, optionally attaches it, and passes it to bind. bind
 * finds both child views by id and throws with the resource name of the first missing view.
 */
package app.bridge.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.DGNavigationBar;

/**
 * View binding for bridge_fragment_webview. getRoot() returns the root RelativeLayout.
 */
public final class WebViewBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final DGNavigationBar navBar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final FrameLayout webViewContainer;

    public WebViewBinding(@NonNull RelativeLayout relativeLayout, @NonNull FrameLayout frameLayout, @NonNull DGNavigationBar dGNavigationBar) {
        this.rootLayout = relativeLayout;
        this.webViewContainer = frameLayout;
        this.navBar = dGNavigationBar;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View view) {
        // id holds the id currently being looked up, so the exception names the first view that is
        // missing.
        int id = R.id.fl_web_view;
        // The web view container is checked first, so if both views are missing only its id is
        // reported.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_web_view);
        if (frameLayout != null) {
            int navBarId = R.id.nav_bar;
            DGNavigationBar dGNavigationBar = (DGNavigationBar) view.findViewById(R.id.nav_bar);
            if (dGNavigationBar != null) {
                // The passed view is itself cast to the root RelativeLayout, so bind expects the
                // layout's top view rather than a child.
                return new WebViewBinding((RelativeLayout) view, frameLayout, dGNavigationBar);
            }
            id = navBarId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root's XML layout params are not applied.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated with attachToRoot false and added by hand when z is true, so a parent still
        // supplies layout params; z true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.bridge_fragment_webview, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
