package app.bridge;

/**
 * The bridge side of a web host (see WebViewHost.getHost()).
 */
public interface BridgeHost {
}
