/*
 * A forwarding chrome client carrying a public next reference; its no-argument constructor sets no
 * delegate, so base defaults apply.
 */
package app.webview;

import com.tencent.smtt.sdk.WebChromeClient;

public class ChainedChromeClient extends DelegatingChromeClient {

    public ChainedChromeClient(WebChromeClient delegate) {
        super(delegate);
    }

    public ChainedChromeClient() {
        super(null);
    }

    public ChainedChromeClient next;
}
