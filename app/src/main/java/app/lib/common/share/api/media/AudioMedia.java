package app.lib.common.share.api.media;

import android.text.TextUtils;

/**
 * Music: url is the audio itself, musicUrl the page it is played on; each has a low-band
 * variant. targetUrl (the page a tap opens) and audioUrl (the stream) fall back to url.
 */
public class AudioMedia extends ShareMedia {
    public String musicUrl;
    public String lowBandUrl;
    public String lowBandDataUrl;
    public String targetUrl;
    public String audioUrl;

    public AudioMedia(String url, String lowBandUrl, String musicUrl, String musicDataUrl, String lowBandDataUrl) {
        this.url = url;
        this.lowBandUrl = lowBandUrl;
        this.musicUrl = musicUrl;
        this.lowBandDataUrl = lowBandDataUrl;
        this.targetUrl = TextUtils.isEmpty(musicUrl) ? url : musicUrl;
        this.audioUrl = TextUtils.isEmpty(musicDataUrl) ? url : musicDataUrl;
    }
}
