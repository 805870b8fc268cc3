package app.bridge;

import android.view.View;

/**
 * The views a web container builds: the web view and its load progress indicator.
 */
public interface WebContainer<T extends View> {
    T getView();

    Indicator getIndicator();
}
