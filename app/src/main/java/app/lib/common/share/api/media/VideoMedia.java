package app.lib.common.share.api.media;

import android.text.TextUtils;

/**
 * A video page: videoUrl (falling back to url) with its low-band variant; targetUrl is the page a
 * tap opens.
 */
public class VideoMedia extends ShareMedia {
    public String videoUrl;
    public String lowBandUrl;
    public String targetUrl;

    public VideoMedia(String url, String lowBandUrl, String videoUrl, String videoLowBandUrl) {
        this.url = url;
        this.videoUrl = TextUtils.isEmpty(videoUrl) ? url : videoUrl;
        this.lowBandUrl = TextUtils.isEmpty(lowBandUrl) ? videoLowBandUrl : lowBandUrl;
        this.targetUrl = url;
    }
}
