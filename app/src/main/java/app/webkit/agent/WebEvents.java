package app.webkit.agent;

/**
 * Page events a component may take before the page does.
 */
public interface WebEvents {
    interface Interceptor {
        /**
         * @return true when the event was used
         */
        boolean event();
    }
}
