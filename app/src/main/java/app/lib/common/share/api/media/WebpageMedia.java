/*
 * A shared web page; url is the page's address, set at construction.
 */
package app.lib.common.share.api.media;

public class WebpageMedia extends ShareMedia {
    public WebpageMedia(String url) {
        this.url = url;
    }
}
