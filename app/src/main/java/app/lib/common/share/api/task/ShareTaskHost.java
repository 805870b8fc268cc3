package app.lib.common.share.api.task;

import android.text.TextUtils;

import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.FileMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.MiniProgramMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.media.VideoMedia;
import app.lib.common.share.api.media.WebpageMedia;

/**
 * The content of one share: a medium, a text, or an image with a text.
 */
public class ShareTaskHost {
    public ShareMedia media;
    public String text;

    /**
     * 1 text, 2 image, 3 text and image, 4 web page, 8 mini program, 16 audio, 32 video, 64 file;
     * 0 when there is nothing to share.
     */
    public int getMediaType() {
        if (media instanceof ImageMedia) {
            return TextUtils.isEmpty(text) ? 2 : 3;
        }
        if (media instanceof WebpageMedia) {
            return 4;
        }
        if (media instanceof MiniProgramMedia) {
            return 8;
        }
        if (media instanceof AudioMedia) {
            return 16;
        }
        if (media instanceof VideoMedia) {
            return 32;
        }
        if (media instanceof FileMedia) {
            return 64;
        }
        return TextUtils.isEmpty(text) ? 0 : 1;
    }

    public int getType() {
        return getMediaType();
    }
}
