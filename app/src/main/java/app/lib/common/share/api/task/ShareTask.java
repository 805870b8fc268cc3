/*
 * Built from a ShareTaskHost for one platform's share. The constructor copies the host's type code
 * into both type and mediaType, copies its text, and stores the medium in the one field matching
 * its class. Every other medium field stays null, and all of them stay null when the host has no
 * medium. Platform code then reads titles and descriptions through the length-limited getters, and
 * thumbnails through getThumbData or getDefaultThumb.
 */
package app.lib.common.share.api.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.FileMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.MiniProgramMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.media.VideoMedia;
import app.lib.common.share.api.media.WebpageMedia;
import app.scan.ui.ScanUtils;

/**
 * One share's content split by type for a platform: the medium of the host's type is set, the
 * others stay null.
 */
public class ShareTask {
    public int type;
    public int mediaType;
    public String text;
    public ImageMedia imageMedia;
    public WebpageMedia webMedia;
    public AudioMedia audioMedia;
    public VideoMedia videoMedia;
    public MiniProgramMedia miniProgramMedia;
    public FileMedia fileMedia;

    public ShareTask(ShareTaskHost host) {
        // getMediaType runs once here, so changing host.media or host.text later updates neither
        // type nor mediaType.
        type = host.getMediaType();
        mediaType = type;
        text = host.text;
        ShareMedia media = host.media;
        if (media instanceof ImageMedia) {
            imageMedia = (ImageMedia) media;
        } else if (media instanceof WebpageMedia) {
            webMedia = (WebpageMedia) media;
        } else if (media instanceof AudioMedia) {
            audioMedia = (AudioMedia) media;
        } else if (media instanceof VideoMedia) {
            videoMedia = (VideoMedia) media;
        } else if (media instanceof MiniProgramMedia) {
            miniProgramMedia = (MiniProgramMedia) media;
        } else if (media instanceof FileMedia) {
            fileMedia = (FileMedia) media;
        }
    }

    /**
     * Cuts the title to 512 characters, so a 600-character title keeps its first 512; media must
     * not be null.
     */
    public String getTitle(ShareMedia media) {
        return limitText(media.title, 512);
    }

    public String titleOf(ShareMedia media) {
        return getTitle(media);
    }

    /**
     * Works like getTitle with a 1024-character limit; getSummary and summaryOf return its result
     * unchanged.
     */
    public String getDescription(ShareMedia media) {
        return limitText(media.description, 1024);
    }

    public String getSummary(ShareMedia media) {
        return getDescription(media);
    }

    public String summaryOf(ShareMedia media) {
        return getSummary(media);
    }

    /** The medium's thumbnail as PNG of at most 60 KB, null without one. */
    public byte[] getThumbData(ShareMedia media) {
        ImageMedia thumb = media.thumbnail;
        // getBytes may read the thumbnail's file or, for a network url, download it on the first
        // call.
        return thumb == null ? null : ScanUtils.compressToSize(thumb.getBytes(), 1024 * 60);
    }

    /** The app's icon as PNG of at most 60 KB, for content that must have a thumbnail. */
    public byte[] getDefaultThumb() {
        Context context = ScanUtils.context;
        // Without the context held in ScanUtils there is no icon to load, so null is returned.
        if (context == null) {
            return null;
        }
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        Bitmap bitmap;
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // A drawable without an intrinsic size reports -1, so each side is raised to at least
            // 1 pixel: -1 by -1 becomes a 1 by 1 bitmap.
            bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
        }
        return ScanUtils.compressToSize(bitmap, 1024 * 60);
    }

    /** text cut to at most length characters; null stays null. */
    public String limitText(String text, int length) {
        // Counts UTF-16 chars: limitText("abcdef", 3) gives "abc", and a text at or under the
        // limit is returned as is.
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }
}
