package app.core.web.view;

/**
 * The progress indicator a web view container shows while a page loads.
 */
public interface ProgressDelegate {
}
