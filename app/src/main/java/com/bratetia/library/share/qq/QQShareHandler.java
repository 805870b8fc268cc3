/*
 * Sends shares to QQ through the Tencent client set up by TencentShareHandler. share() runs its
 * checks in a fixed order: a client exists, QQ is installed, the Bundle from buildShareContent has
 * no "error" entry, and the media type is allowed. Each failed check posts a runnable to the main
 * thread and stops. Once every check passes, the listener is saved in mShareListener and shareToQQ
 * posts QQShareToQQRunnable with a UiListener bound to it. The result comes back later through
 * onActivityResult, which passes the returned Intent to TencentClient.handleResultData with a new
 * UiListener bound to the same saved listener.
 */
package com.bratetia.library.share.qq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;
import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.task.ShareTaskHost;
import app.lib.common.share.api.media.VideoMedia;
import app.share.tencent.QQErrorMessageRunnable;
import app.share.tencent.QQNotInstallRunnable;
import app.share.tencent.QQShareFailedRunnable;
import app.share.tencent.ShareTaskWithStatusOne;
import app.share.tencent.QQShareToQQRunnable;
import app.share.tencent.QQTypeIllegalRunnable;
import app.scan.ui.ScanUtils;

import lib.tencent.tauth.TencentClient;
import lib.tencent.tauth.UiErrorInfo;
import lib.tencent.tauth.UiListener;

import java.io.File;

/***********************************************************************************************************************
 * Description : 分享到qq类
 *
 *
 ***********************************************************************************************************************
 */
public class QQShareHandler extends TencentShareHandler {

    // 创建UI回调
    private UiListener getIUiListener(ShareParams shareListener) {
        // Turns each callback into a QQ-channel listener event. onComplete reports success,
        // onError reports ShareFailed with the error's message, and onCancel reports a cancel.
        // onWarning is ignored.
        // The listener is looked up from the ShareParams captured when this object is built.
        return new UiListener() {
            @Override
            public void onComplete(Object value) {
                getShareListener(shareListener).onSuccess(ShareChannel.QQ);
            }

            @Override
            public void onError(UiErrorInfo error) {
                String message = error.errorMessage;
                // The SDK's errorMessage becomes the ShareResult text under ShareFailed, so the
                // caller sees the SDK's own wording and no local code.
                getShareListener(shareListener).onError(ShareChannel.QQ, new ShareResult(ShareErrorCode.ShareFailed,
                        message));
            }

            @Override
            public void onCancel() {
                getShareListener(shareListener).onCancel(ShareChannel.QQ);
            }

            @Override
            public void onWarning(int i) {

            }

        };
    }

    // 触发分享
    @Override
    public boolean share(ShareTaskHost host, ShareParams shareListener) {
        // mTencent stays null when onCreate had no config, had an empty appId, or createInstance
        // returned null, so this check covers all three cases.
        if (mTencent == null) {
            ScanUtils.postToMainThread(new QQShareFailedRunnable(this, shareListener));
            return false;
        }
        if (!isInstalled()) {
            ScanUtils.postToMainThread(new QQNotInstallRunnable(this, shareListener));
            return false;
        }
        // The Bundle is built before the type check. A media item that has a build error and also
        // an unsupported type therefore reports the build error text.
        Bundle shareParams = buildShareContent(host);
        String errorMsg = shareParams.getString("error"); // 错误信息从这里取
        String msg = "shareParams:" + shareParams;
        if (!TextUtils.isEmpty(errorMsg)) {
            ScanUtils.postToMainThread(new QQErrorMessageRunnable(this, shareListener, errorMsg));
            return false;
        }
        if (!isAbleToShare(host, ShareChannel.QQ)) {
            ScanUtils.postToMainThread(new QQTypeIllegalRunnable(this, shareListener));
            return false;
        }
        // Must be stored before shareToQQ, because both shareToQQ and onActivityResult read this
        // field. A later share overwrites it, so results go only to the most recent listener.
        this.mShareListener = shareListener;
        shareToQQ(shareParams);
        // Every path in this method returns false. The outcome reaches the caller only through the
        // listener, either from a posted runnable or from the SDK callback.
        return false;
    }

    @Override
    public boolean isAbleToShare(ShareTaskHost sharedMedia, ShareChannel mPlatform) {
        // Media types 1, 8 and 64 are refused here without asking the parent. Every other type is
        // decided by ShareDispatcher's rule.
        switch (sharedMedia.getMediaType()) {
            case 1:
            case 8:
            case 64:
                return false;
        }
        return super.isAbleToShare(sharedMedia, mPlatform);
    }

    // 直接分享，交给qq包里面去做吧
    private void shareToQQ(Bundle params) {
        UiListener listener = getIUiListener(mShareListener);
        // validTencent also requires the client's app id to match the configured one. On a
        // mismatch the error goes straight to the listener on the current thread with code -1
        // instead of being posted.
        if (validTencent()) {
            ScanUtils.postToMainThread(new QQShareToQQRunnable(this, params, listener));
        } else {
            listener.onError(new UiErrorInfo(-1, "mTencent信息不正确，请确认appid", "mTencent信息不正确，请确认appid"));
        }
    }

    // 当前分享的回调
    private ShareParams mShareListener;

    /**
     * Builds the QQ request. Any non-empty "error" entry makes share() stop and report that text.
     * req_type comes from task.status: audio sets it to 2 and images to 5, while the web, video
     * and text branches keep the value the task starts with (1).
     */
    private Bundle buildShareContent(ShareTaskHost sharedMedia) {
        // Thumbnails follow the same rule in the web, audio and video branches. A URL thumbnail
        // sets imageUrl, a local one sets imageLocalUrl to its absolute path, and a missing
        // thumbnail or missing file sets neither key.
        ShareTaskWithStatusOne task = new ShareTaskWithStatusOne(sharedMedia);
        String appName = getShareConfig().getAppName();
        Bundle bundle = new Bundle();
        int shareType = task.type;
        // 网页分享
        if (4 == shareType) {
            ShareMedia wb = task.webMedia;
            bundle.putString("title", task.getTitle(wb));
            bundle.putString("summary", task.getSummary(wb));
            ImageMedia thumb = wb.thumbnail;
            if (thumb != null) {
                // 分享图片
                if (thumb.isUrl()) {
                    bundle.putString("imageUrl", thumb.url);
                } else {
                    File localFile = thumb.getLocalFile();
                    if (localFile != null) {
                        bundle.putString("imageLocalUrl", localFile.getAbsolutePath());
                    }
                }
            }
            // An empty web address records the error, but targetUrl is still written. share()
            // stops on the error before the Bundle is ever sent.
            if (TextUtils.isEmpty(wb.url)) {
                bundle.putString("error", "网页地址为空");
            }
            bundle.putString("targetUrl", wb.url);
        } else if (16 == shareType) {
            task.status = 2;
            AudioMedia audio = task.audioMedia;
            bundle.putString("title", task.getTitle(audio));
            bundle.putString("summary", task.getSummary(audio));

            ImageMedia thumb = audio.thumbnail;
            if (thumb != null) {
                // 分享图片
                if (thumb.isUrl()) {
                    bundle.putString("imageUrl", thumb.url);
                } else {
                    File localFile = thumb.getLocalFile();
                    if (localFile != null) {
                        bundle.putString("imageLocalUrl", localFile.getAbsolutePath());
                    }
                }
            }

            bundle.putString("title", task.getTitle(audio));
            bundle.putString("summary", task.getSummary(audio));
            bundle.putString("targetUrl", audio.targetUrl);
            bundle.putString("audio_url", audio.audioUrl);
        } else if (2 == shareType || 3 == shareType) {
            task.status = 5;
            ImageMedia image = task.imageMedia;
            // With no image media, neither imageLocalUrl nor an error is set, so share() goes on
            // with a Bundle that has no image. An image whose file is null or absent sets the
            // error instead.
            if (image != null) {
                File fileImage = image.getLocalFile();
                if (fileImage != null && fileImage.exists()) {
                    bundle.putString("imageLocalUrl", fileImage.getAbsolutePath());
                } else {
                    bundle.putString("error", "分享图片文件不存在");
                }
            }
        } else if (32 == shareType) {
            VideoMedia video = task.videoMedia;
            bundle.putString("title", task.getTitle(video));
            bundle.putString("summary", task.getSummary(video));
            ImageMedia thumb = video.thumbnail;
            if (thumb != null) {
                // 分享图片
                if (thumb.isUrl()) {
                    bundle.putString("imageUrl", thumb.url);
                } else {
                    File localFile = thumb.getLocalFile();
                    if (localFile != null) {
                        bundle.putString("imageLocalUrl", localFile.getAbsolutePath());
                    }
                }
            }
            bundle.putString("targetUrl", video.targetUrl);
        } else {
            // Any other type sends only task.text, as the summary, with no title or target URL.
            bundle.putString("summary", task.text);
        }
        bundle.putInt("req_type", task.status);
        // cflag is the same fixed value, 2, for every request type.
        bundle.putInt("cflag", 2);
        if (!TextUtils.isEmpty(appName)) {
            bundle.putString("appName", appName);// 标识该消息的来源应用
        }
        bundle.putString("appName", getShareConfig().getAppName());// 标识该消息的来源应用
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent handles the result first. The Intent is then decoded against a new UiListener
        // bound to whatever listener the last successful share stored.
        TencentClient.handleResultData(data, getIUiListener(mShareListener));
    }
}
