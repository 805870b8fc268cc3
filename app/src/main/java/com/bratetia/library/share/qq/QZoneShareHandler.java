/*
 * Sends a share task to QZone through the Tencent client. share checks the client, the install
 * state and the media type, and posts a failure runnable on the UI thread if any check fails.
 * Otherwise shareToQZone turns the task's media into a Bundle of string keys and posts
 * doShareToQzone2 to the UI thread. doShareToQzone2 validates that Bundle and, on QQ 4.6.0 or
 * later, launches an mqqapi URI. On older versions it hands off to QQShareApi or shows a download
 * dialog. publishToQzone2 is a separate publish path for req_type 3 and 4. All outcomes reach the
 * caller through a UiListener that getIUiListener builds from mShareListener, which
 * onActivityResult also reads, so share must store the listener before a result can come back.
 */
package com.bratetia.library.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;
import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.task.ShareTaskHost;
import app.lib.common.share.api.media.VideoMedia;
import app.lib.common.share.api.media.WebpageMedia;
import app.share.tencent.QZoneInitFailedRunnable;
import app.share.tencent.QZoneNotInstallRunnable;
import app.share.tencent.QZoneTypeIllegalRunnable;
import app.share.tencent.ShareTaskWithStatusZero;
import com.blankj.utilcode.util.ThreadUtils;
import lib.global.app.base.context.ContextHolder;
import lib.support.code.helper.OutlinedHelper;
import lib.tencent.connect.auth.AuthToken;
import lib.tencent.connect.common.BaseShareApi;
import lib.tencent.connect.common.UiListenerManager;
import lib.tencent.connect.share.QQShareApi;
import lib.tencent.connect.share.QzonePublishApi;
import lib.tencent.connect.share.QzoneShareApi;
import lib.tencent.connect.share.VideoErrorListener;
import lib.tencent.connect.share.VideoPreparedListener;
import lib.tencent.connect.tracking.ApiTracker;
import lib.tencent.open.DownloadDialog;
import lib.tencent.open.ReportHelper;
import lib.tencent.open.log.Logger;
import lib.tencent.open.utils.ShareUtils;
import lib.tencent.open.utils.VersionUtils;
import lib.tencent.tauth.TencentClient;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * QQ空间分享处理
 */
public class QZoneShareHandler extends TencentShareHandler {

    /**
     * Listener stored by share and read later by onActivityResult and by both UI-thread methods; a
     * null argument to share leaves the previously stored value in place.
     */
    private ShareParams mShareListener;

    @Override
    public boolean isAbleToShare(ShareTaskHost task, ShareChannel channel) {
        // Media types 8 and 64 are refused here; every other type is decided by the parent class
        // check.
        int mediaType = task.getType();
        if (mediaType != 8 && mediaType != 64) {
            return super.isAbleToShare(task, channel);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned Intent is routed to a new UiListener that wraps the stored listener, so the
        // result reaches whichever listener the most recent share call with a non-null argument
        // stored.
        TencentClient.handleResultData(data, getIUiListener(mShareListener));
    }

    @Override
    public boolean share(ShareTaskHost task, ShareParams shareListener) {
        // Stored before any check so that the failure runnables and the later asynchronous result
        // both report to this listener.
        if (shareListener != null) {
            this.mShareListener = shareListener;
        }

        // Checks run in a fixed order: client present, app installed, then media type supported.
        // Each failure is reported on the UI thread and returns false.
        if (mTencent == null) {
            ThreadUtils.runOnUiThread(new QZoneInitFailedRunnable(this, shareListener));
            return false;
        }
        if (!isInstalled()) {
            ThreadUtils.runOnUiThread(new QZoneNotInstallRunnable(this, shareListener));
            return false;
        }

        if (!isAbleToShare(task, ShareChannel.QZONE)) {
            ThreadUtils.runOnUiThread(new QZoneTypeIllegalRunnable(this, shareListener));
            return false;
        }

        // Returning true only means the request was dispatched; shareToQZone posts the real work
        // to the UI thread, and success or failure arrives later through the listener.
        shareToQZone(task);
        return true;
    }

    /**
     * Fills a Bundle with the keys that doShareToQzone2 reads. status.status becomes req_type at
     * the end: the image types set it to 5, audio sets it to 2, and webpage, video and the default
     * branch keep the value ShareTaskWithStatusZero gave it.
     */
    private void shareToQZone(ShareTaskHost task) {
        ShareTaskWithStatusZero status = new ShareTaskWithStatusZero(task);
        Bundle params = new Bundle();
        int mediaType = status.mediaType;
        // Media types 2 and 3 share a single local image. A missing file records an "error" entry
        // instead of stopping, so the Bundle is still dispatched.
        if (mediaType == 2 || mediaType == 3) {
            status.status = 5;
            ImageMedia media = status.imageMedia;
            if (media != null) {
                File localFile = media.getLocalFile();
                if (localFile != null && localFile.exists()) {
                    // A local image goes under "imageLocalUrl" as a plain string, not into the
                    // "imageUrl" list that doShareToQzone2 validates.
                    params.putString("imageLocalUrl", localFile.getAbsolutePath());
                } else {
                    params.putString("error", "分享图片出错, 文件不存在");
                }
            }
        } else if (4 == mediaType) {
            // Webpage thumbnails go into a one-entry "imageUrl" list. That entry is the network
            // URL when isNetworkImage is true, otherwise the local file's absolute path.
            WebpageMedia media = status.webMedia;
            params.putString("title", status.titleOf(media));
            params.putString("summary", status.summaryOf(media));
            ImageMedia imageMedia = media.thumbnail;
            if (imageMedia != null) {
                ArrayList<String> imageUrls = new ArrayList<>();
                if (imageMedia.isNetworkImage()) {
                    imageUrls.add(imageMedia.url);
                    params.putStringArrayList("imageUrl", imageUrls);
                } else {
                    if (imageMedia.getLocalFile() != null) {
                        imageUrls.add(imageMedia.getLocalFile().getAbsolutePath());
                        params.putStringArrayList("imageUrl", imageUrls);
                    } else {
                        params.putString("error", "分享网页出错");
                    }
                }
            }
            // An empty page URL records an "error" entry, but "targetUrl" is still written, so the
            // empty-targetUrl check in doShareToQzone2 decides the outcome when a target URL is
            // required.
            if (TextUtils.isEmpty(media.url)) {
                params.putString("error", "网页地址为空");
            }
            params.putString("targetUrl", media.url);
        } else if (16 == mediaType) {
            // Audio uses req_type 2. Its thumbnail is stored under "imageUrl" as a single string
            // rather than a list, and under "imageLocalUrl" when it is a local file.
            status.status = 2;
            AudioMedia media = status.audioMedia;
            params.putString("title", status.titleOf(media));
            params.putString("summary", status.summaryOf(media));
            ImageMedia imageMedia = media.thumbnail;
            if (imageMedia != null) {
                if (imageMedia.isNetworkImage()) {
                    params.putString("imageUrl", imageMedia.url);
                } else if (imageMedia.getLocalFile() != null) {
                    params.putString("imageLocalUrl", imageMedia.getLocalFile().getAbsolutePath());
                }
            }
            // This req_type is overwritten by the putInt after the branches, which writes
            // status.status (also 2 here).
            params.putInt("req_type", 2);
            params.putString("title", status.titleOf(media));
            params.putString("summary", status.summaryOf(media));
            params.putString("targetUrl", media.targetUrl);
            params.putString("audio_url", media.audioUrl);
        } else if (32 == mediaType) {
            // Video fills title, summary, thumbnail and targetUrl the same way as audio, but adds
            // no audio_url and leaves status.status unchanged.
            VideoMedia media = status.videoMedia;
            params.putString("title", status.titleOf(media));
            params.putString("summary", status.summaryOf(media));
            ImageMedia imageMedia = media.thumbnail;
            if (imageMedia != null) {
                if (imageMedia.isNetworkImage()) {
                    params.putString("imageUrl", imageMedia.url);
                } else if (imageMedia.getLocalFile() != null) {
                    params.putString("imageLocalUrl", imageMedia.getLocalFile().getAbsolutePath());
                }
            }
            params.putString("targetUrl", media.targetUrl);
        } else {
            // Any other media type sends only the task text as the summary.
            params.putString("summary", status.text);
        }

        // appName from the share config is a fallback; doShareToQzone2 replaces it with the
        // activity's app label whenever one is available.
        params.putInt("req_type", status.status);
        params.putString("appName", getShareConfig().getAppName());
        defaultQZoneShare(params);
    }

    private void defaultQZoneShare(Bundle shareParams) {
        // A null Bundle is dropped without notifying the listener; otherwise the share runs on the
        // UI thread.
        if (shareParams == null) return;
        String message = "shareParams:" + shareParams;
        ThreadUtils.runOnUiThread(() -> doShareToQzone2(shareParams));
    }

    /**
     * 发表到qzone
     */
    private void doPublishToQzone(final Bundle params) {
        // A null Bundle is ignored here; otherwise publishToQzone2 runs on the UI thread.
        if (params == null) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> publishToQzone2(params));
    }

    /**
     * 分享内容到QZone
     */
    public void doShareToQzone2(final Bundle params) {
        // The activity is held weakly. If it is gone or finishing, the method returns without
        // calling the listener, so the caller receives no result at all.
        if (mWeakAct == null || mWeakAct.get() == null) {
            return;
        }
        Activity activity = mWeakAct.get();
        if (activity.isFinishing()) {
            return;
        }

        TencentClient tencent = this.mTencent;
        // One listener is built per call and passed to every error report and to the launch
        // registration below.
        UiListener listener = getIUiListener(mShareListener);
        Objects.requireNonNull(tencent);
        Logger.info("openSDK_LOG.Tencent", "shareToQzone()");
        TencentClient.recordApiCall("shareToQzone");
        QzoneShareApi shareApi = new QzoneShareApi(tencent.auth.token);
        Logger.info("openSDK_LOG.QzoneShare", "shareToQzone() -- start");
        // Stops when ContextHolder.isUnavailable, which is given the listener, returns true.
        if (ContextHolder.isUnavailable("openSDK_LOG.QzoneShare", listener)) {
            return;
        }
        // A null Bundle is reported as error -6 and recorded through reportResult before
        // returning.
        if (params == null) {
            OutlinedHelper.notifyError(-6, "\u4f20\u5165\u53c2\u6570\u4e0d\u53ef\u4ee5\u4e3a\u7a7a", null, listener);
            Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() params is null");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = shareApi.token.appId;
            OutlinedHelper.reportResult(4, reportHelper);
            return;
        }

        String title = params.getString("title");
        String summary = params.getString("summary");
        String targetUrl = params.getString("targetUrl");
        String miniProgramAppId = params.getString("mini_program_appid");
        String miniProgramPath = params.getString("mini_program_path");
        ArrayList<String> imageUrls = params.getStringArrayList("imageUrl");
        // The activity's app label takes precedence over the Bundle's appName. A label longer than
        // 20 characters keeps its first 20 and gets "..." appended, so a 25-character label
        // becomes 23 characters.
        String appName = ShareUtils.getAppLabel(activity);
        if (appName == null) {
            appName = params.getString("appName");
        } else if (appName.length() > 20) {
            appName = appName.substring(0, 20) + "...";
        }
        int shareType = params.getInt("req_type");
        Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() get SHARE_TO_QZONE_KEY_TYPE: " + shareType);
        // The shareType string is "2" only when req_type is 5 and "1" otherwise; it is later
        // passed to the report call.
        if (shareType != 1) {
            if (shareType != 5) {
                shareApi.shareType = "1";
            } else {
                shareApi.shareType = "2";
            }
        } else {
            shareApi.shareType = "1";
        }
        // req_type 5, which is what shareToQZone sets for image tasks, ends here with error -5 and
        // a report.
        if (shareType != 1) {
            if (shareType == 5) {
                OutlinedHelper.notifyError(-5, "\u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b", null,
                        listener);
                Logger.error("openSDK_LOG.QzoneShare",
                        "shareToQzone() error--end\u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b");
                ReportHelper reportHelper = ReportHelper.getInstance();
                String appId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, reportHelper);
                return;
            }
            if (shareType != 7) {
                // For req_type other than 1, 5 and 7: when both title and summary are empty,
                // images alone make targetUrl optional. With no images, a title is built from
                // appName and targetUrl becomes required. requireTitle is set true in every case
                // on this branch.
                if (ShareUtils.isEmpty(title) && ShareUtils.isEmpty(summary)) {
                    if (imageUrls != null && imageUrls.size() != 0) {
                        shareApi.requireTargetUrl = false;
                    } else {
                        title = OutlinedHelper.concat("\u6765\u81ea", appName, "\u7684\u5206\u4eab");
                        shareApi.requireTargetUrl = true;
                    }
                } else {
                    shareApi.requireTargetUrl = true;
                }
                Logger.error("openSDK_LOG.QzoneShare",
                        "-->shareToQzone, default needTitle = true, shareType = " + shareType);
                shareApi.requireTitle = true;
            } else {
                // req_type 7 calls notifyError with -5 when the mini program appid or path is
                // empty, and then requires neither a title nor a targetUrl.
                if (TextUtils.isEmpty(miniProgramAppId) || TextUtils.isEmpty(miniProgramPath)) {
                    OutlinedHelper.notifyError(-5, "\u4f20\u5165\u53c2\u6570\u6709\u8bef!", "appid or path empty.",
                            listener);
                }
                shareApi.requireTitle = false;
                shareApi.requireTargetUrl = false;
            }
        } else {
            // req_type 1 always requires both a title and a targetUrl.
            Logger.error("openSDK_LOG.QzoneShare",
                    "-->shareToQzone, SHARE_TO_QZONE_TYPE_IMAGE_TEXT needTitle = true");
            shareApi.requireTargetUrl = true;
            shareApi.requireTitle = true;
        }
        // Fails with -6 when there is no SD card and QQ is older than 4.5.0.
        if (!ShareUtils.hasSdCard() && ShareUtils.isQQVersionBelow(activity, "4.5.0")) {
            OutlinedHelper.notifyError(-6,
                    "\u5206\u4eab\u56fe\u7247\u5931\u8d25\uff0c\u68c0\u6d4b\u4e0d\u5230SD\u5361!", null,
                    listener);
            Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() sdcard is null--end");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = shareApi.token.appId;
            OutlinedHelper.reportResult(4, reportHelper);
            return;
        }
        // A required targetUrl must be non-empty and must pass ShareUtils.isValidUrl; each failure
        // reports -5 and returns.
        if (shareApi.requireTargetUrl) {
            if (TextUtils.isEmpty(targetUrl)) {
                OutlinedHelper.notifyError(-5,
                        "targetUrl\u4e3a\u5fc5\u586b\u9879\uff0c\u8bf7\u8865\u5145\u540e\u5206\u4eab",
                        null, listener);
                Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() targetUrl null error--end");
                ReportHelper reportHelper = ReportHelper.getInstance();
                String appId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, reportHelper);
                return;
            }
            if (!ShareUtils.isValidUrl(targetUrl)) {
                OutlinedHelper.notifyError(-5, "targetUrl\u6709\u8bef", null, listener);
                Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() targetUrl error--end");
                ReportHelper reportHelper = ReportHelper.getInstance();
                String appId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, reportHelper);
                return;
            }
        }
        // Runs after the default title may have been built, so a request with no images and no
        // title or summary passes this check.
        if (shareApi.requireTitle && ShareUtils.isEmpty(title)) {
            OutlinedHelper.notifyError(-6, "title\u4e0d\u80fd\u4e3a\u7a7a!", null, listener);
            Logger.error("openSDK_LOG.QzoneShare", "shareToQzone() title is null--end");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = shareApi.token.appId;
            OutlinedHelper.reportResult(4, reportHelper);
            return;
        }
        // An over-long title or summary is cut with ShareUtils.subString and written back into
        // params; the local title and summary variables keep their original values.
        if (!ShareUtils.isEmpty(title) && title.length() > 200) {
            params.putString("title", ShareUtils.subString(title, 200, null, null));
        }
        if (!ShareUtils.isEmpty(summary) && summary.length() > 600) {
            params.putString("summary", ShareUtils.subString(summary, 600, null, null));
        }
        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        // Each entry must be a valid URL or a valid path. After a removal the index steps back so
        // the element that shifted into that slot is checked next: for [bad, good], bad is removed
        // at 0, the index returns to 0, and good is then checked.
        if (imageUrls != null && imageUrls.size() != 0) {
            // drop entries that are neither a valid url nor an existing local path
            for (int index = 0; index < imageUrls.size(); index++) {
                String imageUrl = imageUrls.get(index);
                if (!ShareUtils.isValidUrl(imageUrl) && !ShareUtils.isValidPath(imageUrl)) {
                    imageUrls.remove(index);
                    index--;
                }
            }
            // If every image was rejected the share fails with -6; a list that was empty or null
            // from the start skips this step.
            if (imageUrls.size() == 0) {
                OutlinedHelper.notifyError(-6, "\u975e\u6cd5\u7684\u56fe\u7247\u5730\u5740!", null,
                        listener);
                Logger.error("openSDK_LOG.QzoneShare",
                        "shareToQzone() MSG_PARAM_IMAGE_URL_FORMAT_ERROR--end");
                ReportHelper reportHelper = ReportHelper.getInstance();
                String appId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, reportHelper);
                return;
            }
            params.putStringArrayList("imageUrl", imageUrls);
        }
        // QQ 4.6.0 or later takes the URI path. Everything below reads back from params, so the
        // trimmed title, summary, appName and filtered image list are what get sent.
        if (!ShareUtils.isQQVersionBelow(activity, "4.6.0")) {
            Logger.info("openSDK_LOG.QzoneShare", "shareToQzone() qqver greater than 4.6.0");
            Logger.info("openSDK_LOG.QzoneShare", "doshareToQzone() --start");
            StringBuffer uri = new StringBuffer("mqqapi://share/to_qzone?src_type=app&version=1&file_type=news");
            ArrayList<String> imageUrlList = params.getStringArrayList("imageUrl");
            String shareTitle = params.getString("title");
            String shareSummary = params.getString("summary");
            String shareTargetUrl = params.getString("targetUrl");
            String audioUrl = params.getString("audio_url");
            // req_type defaults to 1 and cflag to 0 when the keys are absent, and both are always
            // appended to the URI.
            int reqType = params.getInt("req_type", 1);
            String shareAppName = params.getString("appName");
            String miniAppId = params.getString("mini_program_appid");
            String miniPath = params.getString("mini_program_path");
            String miniType = params.getString("mini_program_type");
            int cflag = params.getInt("cflag", 0);
            String qqExtStr = params.getString("share_qq_ext_str");
            String qzoneExtStr;
            // Each extMap entry is copied into a JSON object. An empty map, a missing map or any
            // exception while building it gives an empty string, and the parameter is then left
            // out.
            try {
                Bundle extMap = params.getBundle("extMap");
                if (extMap != null) {
                    Set<String> keys = extMap.keySet();
                    JSONObject extJson = new JSONObject();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        extJson.put(key, extMap.get(key));
                    }
                    qzoneExtStr = keys.size() > 0 ? extJson.toString() : "";
                } else {
                    qzoneExtStr = "";
                }
            } catch (Exception e) {
                Logger.exception("openSDK_LOG.QzoneShare", "ShareToQzone()  --error parse extmap", e);
                qzoneExtStr = "";
            }
            AuthToken token = shareApi.token;
            String appId = token.appId;
            String openId = token.getOpenId();
            Logger.verbose("openSDK_LOG.QzoneShare", "openId:" + openId);
            // Only the first image is sent. It is URL-encoded, converted to UTF-8 bytes and
            // Base64-encoded with flag 2 (Base64.NO_WRAP), so no line breaks end up inside the
            // URI.
            if (imageUrlList != null && imageUrlList.size() > 0) {
                String firstImage = imageUrlList.get(0);
                uri.append(OutlinedHelper.newBuilder("&image_url=")
                        .append(Base64.encodeToString(ShareUtils.getBytesUtf8(URLEncoder.encode(firstImage)), 2))
                        .toString());
                // For a first image that is not a URL, such as a local path, an extra image_uri
                // from ShareUtils.getImageUri is appended when that lookup returns a non-empty
                // value.
                if (!ShareUtils.isValidUrl(firstImage)) {
                    String imageUri = ShareUtils.getImageUri(appId, activity, firstImage);
                    if (!TextUtils.isEmpty(imageUri)) {
                        uri.append(OutlinedHelper.newBuilder("&image_uri=")
                                .append(Base64.encodeToString(ShareUtils.getBytesUtf8(URLEncoder.encode(imageUri)), 2))
                                .toString());
                    }
                }
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                OutlinedHelper.appendEncoded(shareTitle, 2, OutlinedHelper.newBuilder("&title="), uri);
            }
            if (!TextUtils.isEmpty(shareSummary)) {
                OutlinedHelper.appendEncoded(shareSummary, 2, OutlinedHelper.newBuilder("&description="), uri);
            }
            // share_id is appended as the raw appId, without the encoding applied to the other
            // fields.
            if (!TextUtils.isEmpty(appId)) {
                uri.append("&share_id=" + appId);
            }
            if (!TextUtils.isEmpty(shareTargetUrl)) {
                OutlinedHelper.appendEncoded(shareTargetUrl, 2, OutlinedHelper.newBuilder("&url="), uri);
            }
            if (!TextUtils.isEmpty(shareAppName)) {
                OutlinedHelper.appendEncoded(shareAppName, 2, OutlinedHelper.newBuilder("&app_name="), uri);
            }
            if (!ShareUtils.isEmpty(openId)) {
                OutlinedHelper.appendEncoded(openId, 2, OutlinedHelper.newBuilder("&open_id="), uri);
            }
            if (!ShareUtils.isEmpty(audioUrl)) {
                OutlinedHelper.appendEncoded(audioUrl, 2, OutlinedHelper.newBuilder("&audioUrl="), uri);
            }
            // req_type is Base64-encoded directly from its decimal string, with no URL-encoding
            // step.
            uri.append(OutlinedHelper.newBuilder("&req_type=")
                    .append(Base64.encodeToString(ShareUtils.getBytesUtf8(String.valueOf(reqType)), 2)).toString());
            if (!TextUtils.isEmpty(miniAppId)) {
                uri.append(OutlinedHelper.newBuilder("&mini_program_appid=")
                        .append(Base64.encodeToString(ShareUtils.getBytesUtf8(String.valueOf(miniAppId)), 2))
                        .toString());
            }
            if (!TextUtils.isEmpty(miniPath)) {
                uri.append(OutlinedHelper.newBuilder("&mini_program_path=")
                        .append(Base64.encodeToString(ShareUtils.getBytesUtf8(String.valueOf(miniPath)), 2))
                        .toString());
            }
            if (!TextUtils.isEmpty(miniType)) {
                uri.append(OutlinedHelper.newBuilder("&mini_program_type=")
                        .append(Base64.encodeToString(ShareUtils.getBytesUtf8(String.valueOf(miniType)), 2))
                        .toString());
            }
            if (!ShareUtils.isEmpty(qqExtStr)) {
                OutlinedHelper.appendEncoded(qqExtStr, 2, OutlinedHelper.newBuilder("&share_qq_ext_str="), uri);
            }
            if (!TextUtils.isEmpty(qzoneExtStr)) {
                OutlinedHelper.appendEncoded(qzoneExtStr, 2, OutlinedHelper.newBuilder("&share_qzone_ext_str="), uri);
            }
            uri.append(OutlinedHelper.newBuilder("&cflag=")
                    .append(Base64.encodeToString(ShareUtils.getBytesUtf8(String.valueOf(cflag)), 2)).toString());
            Logger.verbose("openSDK_LOG.QzoneShare", "doshareToQzone, url: " + uri.toString());
            ApiTracker.track(ContextHolder.getContext(), shareApi.token, "requireApi", "shareToNativeQQ");
            // A VIEW intent carries the built URI plus the caller's package name. hasActivityFor
            // decides whether anything is launched at all.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri.toString()));
            intent.putExtra("pkg_name", activity.getPackageName());
            boolean canStart = shareApi.hasActivityFor(intent);
            if (ShareUtils.isQQVersionBelow(activity, "4.6.0")) {
                if (canStart) {
                    UiListenerManager.getInstance().putListener(11104, listener);
                    shareApi.startAssistActivity(activity, intent, 11104);
                }
                Logger.info("openSDK_LOG.QzoneShare", "doShareToQzone() -- QQ Version is < 4.6.0");
            } else {
                Logger.info("openSDK_LOG.QzoneShare", "doShareToQzone() -- QQ Version is > 4.6.0");
                // The listener is registered under the "shareToQzone" action. A non-null return
                // means an earlier registration existed, and that is only logged.
                if (UiListenerManager.getInstance().putListenerForAction("shareToQzone", listener) != null) {
                    Logger.info("openSDK_LOG.QzoneShare", "doShareToQzone() -- do listener onCancel()");
                }
                if (canStart) {
                    // Launched with request code 10104; its result comes back through
                    // onActivityResult.
                    shareApi.startForResult(activity, 10104, intent, false);
                }
            }
            // Both report branches differ only in the sixth argument, "0" when an activity can
            // handle the intent and "1" when none can. In the second case the listener is not
            // notified from here.
            if (canStart) {
                ReportHelper reportHelper = ReportHelper.getInstance();
                AuthToken reportToken = shareApi.token;
                reportHelper.report(reportToken.accountId, reportToken.appId, "ANDROIDQQ.SHARETOQZ.XX", "11", "3", "0",
                        shareApi.shareType, "0", "1", "0");
                ReportHelper resultHelper = ReportHelper.getInstance();
                String reportAppId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, resultHelper);
            } else {
                ReportHelper reportHelper = ReportHelper.getInstance();
                AuthToken reportToken = shareApi.token;
                reportHelper.report(reportToken.accountId, reportToken.appId, "ANDROIDQQ.SHARETOQZ.XX", "11", "3", "1",
                        shareApi.shareType, "0", "1", "0");
                ReportHelper resultHelper = ReportHelper.getInstance();
                String reportAppId = shareApi.token.appId;
                OutlinedHelper.reportResult(4, resultHelper);
            }
            Logger.info("openSDK_LOG", "doShareToQzone() --end");
        } else {
            // QQ below 4.6.0. Versions from 4.2.0 up to 4.6.0 hand the same params to QQShareApi;
            // anything else gets a download dialog.
            BaseShareApi baseApi = shareApi;
            if (VersionUtils.compareQQVersion(activity, "4.2.0") >= 0
                    && VersionUtils.compareQQVersion(activity, "4.6.0") < 0) {
                Logger.warn("openSDK_LOG.QzoneShare",
                        "shareToQzone() qqver between 4.2.0 and 4.6.0, will use qqshare");
                QQShareApi qqShareApi = new QQShareApi(baseApi.token);
                // The first image is passed to QQ share as "imageLocalUrl". For req_type 5, a
                // first image that is not a valid path is rejected with -6.
                if (imageUrls != null && imageUrls.size() > 0) {
                    String firstImage = imageUrls.get(0);
                    if (shareType == 5 && !ShareUtils.isValidPath(firstImage)) {
                        OutlinedHelper.notifyError(-6,
                                "\u624bQ\u7248\u672c\u8fc7\u4f4e\uff0c\u7eaf\u56fe\u5206\u4eab\u4e0d\u652f\u6301\u7f51\u8def\u56fe\u7247",
                                null, listener);
                        Logger.error("openSDK_LOG.QzoneShare",
                                "shareToQzone()\u624bQ\u7248\u672c\u8fc7\u4f4e\uff0c\u7eaf\u56fe\u5206\u4eab\u4e0d\u652f\u6301\u7f51\u8def\u56fe\u7247");
                        ReportHelper reportHelper = ReportHelper.getInstance();
                        String appId = baseApi.token.appId;
                        OutlinedHelper.reportResult(4, reportHelper);
                        return;
                    }
                    params.putString("imageLocalUrl", firstImage);
                }
                // cflag 1 is set only for QQ 4.5.0 or later; otherwise the key stays unset.
                if (!ShareUtils.isQQVersionBelow(activity, "4.5.0")) {
                    params.putInt("cflag", 1);
                }
                qqShareApi.shareToQQ(activity, params, listener);
            } else {
                Logger.warn("openSDK_LOG.QzoneShare",
                        "shareToQzone() qqver below 4.2.0, will show download dialog");
                // The download dialog is shown without calling the listener, so the caller gets no
                // success or failure here.
                new DownloadDialog(activity, "", baseApi.getDownloadUrl(""), null, baseApi.token).show();
            }
        }
        Logger.info("openSDK_LOG.QzoneShare", "shareToQzone() --end");
    }

    /**
     * 发表到qzone
     */
    public void publishToQzone2(final Bundle params) {
        // Same preconditions as doShareToQzone2: if the weakly held activity is gone or finishing,
        // the method returns without any callback.
        if (mWeakAct == null || mWeakAct.get() == null) {
            return;
        }
        Activity activity = mWeakAct.get();
        if (activity.isFinishing()) {
            return;
        }

        TencentClient tencent = this.mTencent;
        UiListener listener = getIUiListener(mShareListener);
        Objects.requireNonNull(tencent);
        Logger.info("openSDK_LOG.Tencent", "publishToQzone()");
        // This counter is the loop index for the image filter further down, which starts from it.
        int index = 0;
        TencentClient.recordApiCall("publishToQzone");
        QzonePublishApi publishApi = new QzonePublishApi(tencent.auth.token);
        Logger.info("openSDK_LOG.QzonePublish", "publishToQzone() -- start");
        if (ContextHolder.isUnavailable("openSDK_LOG.QzonePublish", listener)) {
            return;
        }
        // A null Bundle reports -6 and is recorded through reportResult.
        if (params == null) {
            OutlinedHelper.notifyError(-6, "\u4f20\u5165\u53c2\u6570\u4e0d\u53ef\u4ee5\u4e3a\u7a7a", null, listener);
            Logger.error("openSDK_LOG.QzonePublish", "-->publishToQzone, params is null");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = publishApi.token.appId;
            OutlinedHelper.reportResult(4, reportHelper);
            return;
        }
        // Publishing needs QQ 5.9.5 or later. Older versions get error -15 and then a download
        // dialog.
        if (VersionUtils.compareQQVersion(activity, "5.9.5") < 0) {
            OutlinedHelper.notifyError(-15,
                    "\u624bQ\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u4e0b\u8f7d\u5b89\u88c5\u6700\u65b0\u7248\u624bQ",
                    null, listener);
            Logger.error("openSDK_LOG.QzonePublish", "-->publishToQzone, this is not support below qq 5.9.5");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = publishApi.token.appId;
            String.valueOf(4);
            SystemClock.elapsedRealtime();
            Objects.requireNonNull(reportHelper);
            new DownloadDialog(activity, "", publishApi.getDownloadUrl(""), null, publishApi.token).show();
            return;
        }
        // Same app-label rule as the share path: the label wins over the Bundle value and is cut
        // to 20 characters plus "...".
        String appName = ShareUtils.getAppLabel(activity);
        if (appName == null) {
            appName = params.getString("appName");
        } else if (appName.length() > 20) {
            appName = appName.substring(0, 20) + "...";
        }
        if (!TextUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        int reqType = params.getInt("req_type");
        // req_type 3 keeps only entries that pass ShareUtils.isValidPath, stepping the index back
        // after each removal. The list may end up empty and is still passed to publish.
        if (reqType == 3) {
            ArrayList<String> imageUrls = params.getStringArrayList("imageUrl");
            if (imageUrls != null && imageUrls.size() > 0) {
                // keep only existing local paths
                for (; index < imageUrls.size(); index++) {
                    if (!ShareUtils.isValidPath(imageUrls.get(index))) {
                        imageUrls.remove(index);
                        index--;
                    }
                }
                params.putStringArrayList("imageUrl", imageUrls);
            }
            publishApi.publish(activity, params, listener);
            Logger.info("openSDK_LOG.QzonePublish", "publishToQzone() --end");
        } else if (reqType == 4) {
            // req_type 4 needs a valid local video path. The video is prepared asynchronously, and
            // VideoPreparedListener and VideoErrorListener, which receive publishApi and the
            // listener, carry the request on from there.
            String videoPath = params.getString("videoPath");
            if (!ShareUtils.isValidPath(videoPath)) {
                Logger.error("openSDK_LOG.QzonePublish", "publishToQzone() video url invalid");
                listener.onError(new UiErrorInfo(-5,
                        "\u8bf7\u9009\u62e9\u6709\u6548\u7684\u89c6\u9891\u6587\u4ef6", null));
            } else {
                MediaPlayer player = new MediaPlayer();
                player.setOnPreparedListener(new VideoPreparedListener(publishApi, videoPath, params, activity, listener));
                player.setOnErrorListener(new VideoErrorListener(publishApi, listener));
                // If setDataSource or prepareAsync throws, the player is released and -5 goes
                // straight to listener.onError, so neither MediaPlayer callback runs.
                try {
                    player.setDataSource(videoPath);
                    player.prepareAsync();
                } catch (Exception e) {
                    player.release();
                    Logger.error("openSDK_LOG.QzonePublish",
                            "publishToQzone() exception(s) occurred when preparing mediaplayer");
                    listener.onError(new UiErrorInfo(-5,
                            "\u8bf7\u9009\u62e9\u6709\u6548\u7684\u89c6\u9891\u6587\u4ef6", null));
                }
            }
        } else {
            // Any req_type other than 3 or 4 reports -5 through notifyError and is recorded.
            OutlinedHelper.notifyError(-5, "\u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b", null,
                    listener);
            Logger.error("openSDK_LOG.QzonePublish",
                    "publishToQzone() error--end\u8bf7\u9009\u62e9\u652f\u6301\u7684\u5206\u4eab\u7c7b\u578b");
            ReportHelper reportHelper = ReportHelper.getInstance();
            String appId = publishApi.token.appId;
            OutlinedHelper.reportResult(4, reportHelper);
        }
    }

    /**
     * Adapts Tencent callbacks to the listener returned by getShareListener for the captured
     * value. onComplete maps to onSuccess, onError to onFailed, onCancel to onCancelled, and
     * onWarning is ignored.
     */
    private UiListener getIUiListener(ShareParams listener) {
        return new UiListener() {
            @Override
            public void onComplete(Object o) {
                QZoneShareHandler.this.getShareListener(listener).onSuccess(ShareChannel.QZONE);
            }

            @Override
            public void onError(UiErrorInfo uiError) {
                // Every error is mapped to ShareErrorCode.ShareFailed, and only
                // uiError.errorDetail is passed on.
                QZoneShareHandler.this.getShareListener(listener).onFailed(ShareChannel.QZONE, new ShareResult(ShareErrorCode.ShareFailed, uiError.errorDetail));
            }

            @Override
            public void onCancel() {
                QZoneShareHandler.this.getShareListener(listener).onCancelled(ShareChannel.QZONE);
            }

            @Override
            public void onWarning(int arg0) {
            }
        };
    }
}
