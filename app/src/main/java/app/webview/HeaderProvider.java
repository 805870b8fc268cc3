package app.webview;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra HTTP headers sent with page loads, per host.
 */
public class HeaderProvider {
    private final Map<String, Map<String, String>> headers = new HashMap<>();

    /**
     * The headers added for the URL's host; null when there are none.
     */
    public Map<String, String> getHeaders(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? null : headers.get(host);
    }
}
