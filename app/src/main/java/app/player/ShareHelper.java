/*
 * Turns share requests from a web page into share media objects and shows the share panel.
 * buildShareMedia picks the per-channel data from the entity and hands it to buildMediaFromData.
 * When there is no such data, it falls back to a mini-program or webpage built from the entity's
 * top-level fields. Image and thumbnail strings go through createImageMedia, which accepts a URL,
 * a local media reference or base64 data. Separately, isRom detects the device's system flavour
 * once by reading system properties through getSystemProperty, and caches the result in two static
 * fields.
 */
package app.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bratetia.dgxqb.R;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.share.bean.BridgeShareParam;
import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.bratetia.module.share.model.SharePanelModel;
import com.bratetia.module.share.ui.SharePanelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.log.Logger;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.FileMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.MiniProgramMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.media.VideoMedia;
import app.lib.common.share.api.media.WebpageMedia;
import app.device.FileUtils2;
import app.share.menu.ShareMenuListener;
import share.menu.DialogDismissListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShareHelper {
    /**
     * Cached ROM name; null until the first isRom call fills it, after which every later call only
     * compares against it.
     */
    public static String romType;
    /**
     * Version string set together with romType; it is "unknown" when the type comes from the
     * manufacturer name.
     */
    public static String romVersion;

    /**
     * Case-insensitive check against the cached ROM name. On the first call the properties are
     * probed in a fixed order and the first non-empty one wins, so a device reporting both a MIUI
     * and an EMUI property is classed as MIUI.
     */
    public static boolean isRom(String typeName) {
        if (romType != null) {
            return romType.equalsIgnoreCase(typeName);
        } else {
            if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
                romType = "MIUI";
            } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
                romType = "EMUI";
            } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
                romType = "OPPO";
            } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
                romType = "VIVO";
            } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
                romType = "SMARTISAN";
            } else {
                // No vendor property was set, so the build display string is checked for FLYME.
                // Failing that, the upper-cased manufacturer becomes the type, e.g. a manufacturer
                // "Google" gives "GOOGLE".
                romVersion = Build.DISPLAY;
                if (romVersion.toUpperCase().contains("FLYME")) {
                    romType = "FLYME";
                } else {
                    romVersion = "unknown";
                    romType = Build.MANUFACTURER.toUpperCase();
                }
            }
            return romType.equalsIgnoreCase(typeName);
        }
    }

    /**
     * Runs the getprop shell command and returns the first line of its output. It returns null
     * when the output has no line or when starting or reading the process throws IOException.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Returns null for an empty string. Strings starting with "http" are passed on as remote URLs.
     * Anything else is first resolved through the media service to a local path, and only when no
     * such file exists is it treated as base64 image data.
     */
    public static ImageMedia createImageMedia(Context context, String h5Uri) {
        if (TextUtils.isEmpty(h5Uri)) {
            return null;
        }
        if (h5Uri.startsWith("http")) {
            return new ImageMedia(context, h5Uri);
        } else {
            final String path = DGServiceManager.requiredGet(IDGMediaService.class).toFilePath(h5Uri);
            if (path != null && FileUtils2.fileExists(path)) {
                return new ImageMedia(context, new File(path));
            } else {
                byte[] b64;
                // strip a data-URI prefix such as "data:image/png;base64,"
                if (h5Uri.contains(",")) {
                    // Keeps the text between the first and second comma, e.g.
                    // "data:image/png;base64,AAAA" becomes "AAAA".
                    h5Uri = h5Uri.split(",", -1)[1];
                }
                // Base64.decode throws IllegalArgumentException on malformed input, and that
                // propagates to the caller.
                b64 = android.util.Base64.decode(h5Uri, Base64.NO_WRAP);
                return new ImageMedia(context, b64);
            }
        }
    }

    /**
     * Prefers the channel-specific data block. When the channel has none, a WX_SESSION share with
     * a mini-program id becomes a mini-program card; otherwise a non-empty entity url becomes a
     * webpage card. If neither applies it returns null. imageMedia is used as the thumbnail only
     * in these two fallbacks.
     */
    public static ShareMedia buildShareMedia(Context context, BridgeShareWebParam.ShareEntity shareEntity, ImageMedia imageMedia, ShareChannel shareChannel) {
        BridgeShareParam.ShareData data = null;
        // channels are matched by their declaration order
        switch (shareChannel.ordinal()) {
            case 2: {
                data = shareEntity.wxsession;
                break;
            }
            // Timeline and favorite shares reuse the session block when they have none, and a
            // mini-program type is rewritten to webpage. The rewrite is made on the entity's own
            // object, so a reused session block keeps the webpage type afterwards.
            case 3: {
                data = shareEntity.wxtimeline;
                if (data == null) {
                    data = shareEntity.wxsession;
                }
                if (data != null && (TextUtils.equals(data.type, "mp") || TextUtils.equals(data.type, "miniProgram"))) {
                    data.type = "webpage";
                }
                break;
            }
            case 0: {
                data = shareEntity.qzone;
                break;
            }
            case 1: {
                data = shareEntity.qq;
                break;
            }
            case 4: {
                data = shareEntity.wxfavorite;
                if (data == null) {
                    data = shareEntity.wxsession;
                }
                if (data != null && (TextUtils.equals(data.type, "mp") || TextUtils.equals(data.type, "miniProgram"))) {
                    data.type = "webpage";
                }
                break;
            }
        }

        // Ordinals other than 0 to 4, or a channel whose block and fallback are both null, fall
        // through to the entity-level cases below.
        if (data != null) {
            return buildMediaFromData(context, data.type, data);
        }

        final BridgeShareWebParam.MinAppEntity minAppEntity = shareEntity.xcxMsg;
        if (minAppEntity != null && !TextUtils.isEmpty(minAppEntity.xcx_id) && ShareChannel.WX_SESSION == shareChannel) {
            final MiniProgramMedia miniProgramMedia = new MiniProgramMedia(shareEntity.url);
            miniProgramMedia.description = shareEntity.desc;
            miniProgramMedia.thumbnail = imageMedia;
            miniProgramMedia.title = shareEntity.title;
            miniProgramMedia.path = minAppEntity.path;
            miniProgramMedia.userName = minAppEntity.xcx_id;
            miniProgramMedia.miniprogramType = minAppEntity.type;
            return miniProgramMedia;
        }

        if (!TextUtils.isEmpty(shareEntity.url)) {
            final WebpageMedia webpageMedia = new WebpageMedia(shareEntity.url);
            webpageMedia.title = shareEntity.title;
            webpageMedia.thumbnail = imageMedia;
            webpageMedia.description = shareEntity.desc;
            return webpageMedia;
        }

        return null;
    }

    /**
     * Builds but does not show the bottom-sheet panel; the caller must call show() on the returned
     * dialog.
     */
    public static Dialog showSharePanel(Context ctx, SharePanelModel model, ShareMenuListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setContentView(R.layout.share_layout_dialog);
        // The sheet container's default background is made transparent so that only the layout's
        // own background shows.
        View view = dialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent));
        }
        FrameLayout fl = (FrameLayout) dialog.findViewById(R.id.fl_share_view);
        // Wraps the caller's listener so that any menu choice first dismisses the dialog; with a
        // null listener the dialog is still dismissed.
        ShareMenuListener shareMenuListener = menu -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onMenuSelected(menu);
            }
        };
        SharePanelLayout sharePanelLayout = new SharePanelLayout(ctx, model, shareMenuListener);
        // Views missing from the layout are skipped rather than failing, which leaves the panel or
        // the cancel button absent.
        if (fl != null) {
            fl.addView(sharePanelLayout);
        }
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel_share);
        if (tvCancel != null) {
            tvCancel.setOnClickListener(new DialogDismissListener(dialog));
        }
        return dialog;
    }

    /**
     * Maps the type string to a media kind. An unknown or null type, or a file that does not
     * exist, yields null. Title, description and a thumbnail are then filled in for any media
     * built, and the result, null included, is logged.
     */
    public static ShareMedia buildMediaFromData(Context context, String type, BridgeShareParam.ShareData data) {
        ShareMedia media = null;
        if (TextUtils.equals("image", type)) {
            // imageUrl is preferred; imageData is used only when the url is empty.
            ImageMedia imageMedia = createImageMedia(context, TextUtils.isEmpty(data.imageUrl) ? data.imageData : data.imageUrl);
            media = imageMedia;
        } else if (TextUtils.equals("audio", type)) {
            // The first two arguments fall back: url to musicUrl and flashUrl to
            // musicLowBandDataUrl. The video branch below follows the same pattern with its own
            // fields.
            AudioMedia audioMedia = new AudioMedia(TextUtils.isEmpty(data.url) ? data.musicUrl : data.url, TextUtils.isEmpty(data.flashUrl) ? data.musicLowBandDataUrl : data.flashUrl, data.musicUrl, data.musicDataUrl, data.musicLowBandDataUrl);
            media = audioMedia;
        } else if (TextUtils.equals("video", type)) {
            VideoMedia videoMedia = new VideoMedia(TextUtils.isEmpty(data.url) ? data.videoUrl : data.url, TextUtils.isEmpty(data.flashUrl) ? data.videoLowBandUrl : data.flashUrl, data.videoUrl, data.videoLowBandUrl);
            media = videoMedia;
        } else if (TextUtils.equals("webpage", type)) {
            WebpageMedia webpageMedia = new WebpageMedia(data.webpageUrl);
            media = webpageMedia;
        } else if (TextUtils.equals("mp", type) || TextUtils.equals("miniProgram", type)) {
            MiniProgramMedia miniProgramMedia = new MiniProgramMedia(data.webpageUrl);
            media = miniProgramMedia;
            miniProgramMedia.path = data.path;
            miniProgramMedia.userName = data.userName;
            miniProgramMedia.miniprogramType = data.miniprogramType;

            // These boxed flags are copied only when present, so otherwise the media keeps its own
            // defaults.
            if (data.withShareTicket != null) {
                miniProgramMedia.withShareTicket = data.withShareTicket;
            }

            if (data.disableForward != null) {
                miniProgramMedia.disableForward = data.disableForward;
            }

            // A high-definition image set here takes priority, because the shared thumbnail step
            // below only fills an empty thumbnail.
            if (!TextUtils.isEmpty(data.hdImageData)) {
                media.thumbnail = createImageMedia(context, data.hdImageData);
            }
        } else if (TextUtils.equals("file", type)) {
            final String filePath = DGServiceManager.requiredGet(IDGMediaService.class).toFilePath(data.fileData);
            // File media is created only for an existing file; otherwise media stays null and the
            // method returns null.
            if (FileUtils2.fileExists(filePath)) {
                FileMedia fileMedia = new FileMedia(filePath);
                media = fileMedia;
            }
        }

        if (media != null) {
            media.title = data.title;
            media.description = data.description;
            // thumbData is tried before thumbUrl, and both go through createImageMedia.
            if (media.thumbnail == null) {
                if (!TextUtils.isEmpty(data.thumbData)) {
                    media.thumbnail = createImageMedia(context, data.thumbData);
                } else if (!TextUtils.isEmpty(data.thumbUrl)) {
                    media.thumbnail = createImageMedia(context, data.thumbUrl);
                }
            }
        }

        Logger.error("share to app media = " + (media == null ? null : media.toString()));
        return media;
    }
}
