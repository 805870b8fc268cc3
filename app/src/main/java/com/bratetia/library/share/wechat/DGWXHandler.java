/*
 * Shares content to WeChat through the WeChat OpenSDK. onCreate sets up the IWXAPI, registers the
 * app id and picks the target channel, and it must run before share. share checks installation and
 * media type, saves the listener, wraps the media in WeChatFileShareTask and calls shareTo.
 * shareTo builds one WXMediaMessage per media type, chooses the scene from the channel and calls
 * sendReq. WeChat's reply later comes through mEventHandler into onShareCallback, which reports to
 * the saved listener using mPlatform.
 */
package com.bratetia.library.share.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.lib.common.share.api.ShareAppIds;
import app.lib.common.share.api.ShareChannel;
import app.lib.common.share.api.ShareParams;
import app.lib.common.share.api.ShareResult;
import app.lib.common.share.api.error.ShareErrorCode;
import app.bridge.media.FileType;
import app.lib.common.share.api.handler.ShareDispatcher;
import app.lib.common.share.api.media.AudioMedia;
import app.lib.common.share.api.media.ImageMedia;
import app.lib.common.share.api.media.MiniProgramMedia;
import app.lib.common.share.api.media.ShareMedia;
import app.lib.common.share.api.task.ShareTaskHost;
import app.lib.common.share.api.media.VideoMedia;
import app.share.wechat.WeChatFileShareTask;
import app.scan.ui.ScanUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/***********************************************************************************************************************
 * Description : 微信的分享类
 *
 *
 ***********************************************************************************************************************
 */
public class DGWXHandler extends ShareDispatcher {
    private ShareAppIds.AppIdConfig config;
    private IWXAPI mWXApi;
    /**
     * Holds the listener from the most recent share that passed its checks. onShareCallback and
     * the failures posted from shareTo report to it.
     */
    private ShareParams dgShareListener;
    /**
     * Set once in onCreate. It is both the channel named in every report and the value that picks
     * the WeChat scene in shareTo.
     */
    private ShareChannel mPlatform;

    // 微信的回调
    private IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {

        @Override
        public void onResp(BaseResp resp) {
            // Only send-message responses are handled. Any other response type is ignored, so no
            // listener is called for it.
            switch (resp.getType()) {
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    onShareCallback((SendMessageToWX.Resp) resp);
                    break;
            }
        }

        @Override
        public void onReq(BaseReq r) {

        }
    };

    // 结果回调
    public void onShareCallback(SendMessageToWX.Resp resp) {
        // ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other code is reported as
        // ShareFailed, with fixed text for ERR_UNSUPPORT and ERR_BAN and resp.errStr for ERR_COMM
        // and ERR_SENT_FAILED. Unlisted codes build "code:<n>msg:<errStr>", so errCode -10 with a
        // null errStr gives "code:-10msg:null".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                getShareListener(dgShareListener).onSuccess(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                getShareListener(dgShareListener).onCancel(mPlatform);
                break;
            case BaseResp.ErrCode.ERR_COMM:
                getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareFailed,
                        resp.errStr));
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareFailed,
                        "版本不支持"));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareFailed,
                        resp.errStr));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareFailed,
                        "请检查你的签名以及该平台Appkey权限."));
                break;
            default:
                getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareFailed,
                        new StringBuilder().append("code:").append(resp.errCode).append("msg:").append(resp.errStr).toString()));
                break;
        }
    }

    @Override
    public void onCreate(Context context, ShareAppIds.ShareConfig c) {
        super.onCreate(context, c);
        config = (ShareAppIds.AppIdConfig) c;
        // A null channel becomes UNKNOWN, so mPlatform is never null after onCreate and reports
        // still name a channel.
        mPlatform = config.channel == null ? ShareChannel.UNKNOWN : config.channel;
        // The application context keeps the API from holding an Activity. The final false is the
        // SDK's checkSignature flag.
        mWXApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.appId, false);
        // The app id must be registered before any sendReq in shareTo.
        mWXApi.registerApp(config.appId);
    }

    public IWXAPI getWXApi() {
        // Returns null until onCreate has run.
        return mWXApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        // The returned handler forwards send-message responses to onShareCallback, so whoever
        // receives WeChat's callback must pass it this handler.
        return mEventHandler;
    }

    @Override
    public boolean isInstalled() {
        return ScanUtils.isPackageInstalled("com.tencent.mm");
    }

    @Override
    public boolean isAbleToShare(ShareTaskHost sharedMedia, ShareChannel mPlatform) {
        switch (sharedMedia.getMediaType()) {
            // 小程序只能分享到会话
            case 8:
                if (mPlatform != ShareChannel.WX_SESSION) {
                    return false;
                }
                break;
            // 文件不能分享到朋友圈
            case 64:
                if (mPlatform == ShareChannel.WX_TIME_LINE) {
                    return false;
                }
                break;
        }
        // Types other than 8 and 64, and the allowed cases of those two, are decided by
        // ShareDispatcher.
        return super.isAbleToShare(sharedMedia, mPlatform);
    }

    @Override
    public boolean share(ShareTaskHost sharedMedia, ShareParams listener) {
        // Early failures are posted to the main thread and reported to the listener passed in.
        // dgShareListener is not changed by them.
        if (!isInstalled()) {
            ScanUtils.postToMainThread(() -> getShareListener(listener).onError(mPlatform, new ShareResult(ShareErrorCode.NotInstall)));
            return false;
        }
        if (!isAbleToShare(sharedMedia, mPlatform)) {
            ScanUtils.postToMainThread(() -> getShareListener(listener).onError(mPlatform, new ShareResult(ShareErrorCode.ShareDataTypeIllegal, "不支持的分享类型")));
            return false;
        }
        // Stored only after both checks pass, so a rejected share never replaces the listener of a
        // share that is still waiting for its reply.
        this.dgShareListener = listener;
        WeChatFileShareTask fileShareTask = new WeChatFileShareTask(sharedMedia);
        return shareTo(fileShareTask);
    }

    /**
     * 跟微信交互
     */
    private boolean shareTo(WeChatFileShareTask shareDataTrans) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        String tag = "error";
        // The numeric type only picks a readable transaction prefix. An unlisted type keeps
        // "error".
        switch (shareDataTrans.type) {
            case 1:
                tag = "text";
                break;
            case 2:
                tag = "image";
                break;
            case 3:
                tag = "textandimage";
                break;
            case 32:
                tag = "video";
                break;
            case 16:
                tag = "music";
                break;
            case 4:
                tag = "web";
                break;
            case 8:
                tag = "minapp";
                break;
            case 64:
                tag = "file";
                break;
        }
        // The transaction id is the tag followed by the current epoch milliseconds, for example
        // "web" followed by 1234 gives "web1234".
        req.transaction = buildTransaction(tag);

        WXMediaMessage message = null;

        int shareType = shareDataTrans.type;
        // 网页分享
        if (4 == shareType) {
            ShareMedia wb = shareDataTrans.webMedia;
            // The webpage object takes the raw URL, and the title, description and thumbnail come
            // from the task helpers.
            WXWebpageObject object = new WXWebpageObject(wb.url);

            message = new WXMediaMessage();
            message.title = shareDataTrans.getTitle(wb);
            message.description = shareDataTrans.getDescription(wb);
            message.mediaObject = object;
            // 标题图
            message.thumbData = shareDataTrans.getThumbData(wb);
        } else
            // 图片分享
            if (2 == shareType || 3 == shareType) {
                ImageMedia image = shareDataTrans.imageMedia;
                WXImageObject object = new WXImageObject();
                message = new WXMediaMessage();
                byte[] bin = image.getData();
                object.imageData = bin;
                boolean isLocalFile = (image.getLocalFile() != null);
                File file = image.getLocalFile();
                // A local file is sent by URI from getFileUri, and imageData is cleared so no raw
                // bytes go with it.
                if (isLocalFile) {
                    object.imagePath = shareDataTrans.getFileUri(file);
                    object.imageData = null;
                } else {
                    int len = 0;
                    if (image.sourceType == 1) {
                        if (file != null) {
                            try (FileInputStream fs = new FileInputStream(file)) {
                                len = fs.available();
                            } catch (Throwable e) {
                                // none
                            }
                        }
                    } else {
                        byte[] data = image.getData();
                        len = data == null ? 0 : data.length;
                    }
                    // 超过10M时压缩
                    if (len > 1024 * 1024 * 10) {
                        // The limit is 10 * 1024 * 1024 = 10485760 bytes. A 12 MB image is
                        // compressed down toward that size, while a 3 MB one is passed as is.
                        object.imageData = ScanUtils.compressToSize(image.getBytes(), 1024 * 1024 * 10);
                    } else {
                        object.imageData = image.getData();
                    }
                }

                // 标题图
                ImageMedia thumb = image.thumbnail;
                // The thumbnail is compressed to at most 1024 * 60 = 61440 bytes. With no
                // thumbnail, thumbData stays null.
                message.thumbData = (thumb != null ? ScanUtils.compressToSize(thumb.getBytes(), 1024 * 60) : null);

                message.mediaObject = object;
            } else
                // 音频分享
                if (16 == shareType) {
                    AudioMedia audio = shareDataTrans.audioMedia;
                    WXMusicObject object = new WXMusicObject();
                    // musicUrl falls back to audio.url when empty, while musicDataUrl is always
                    // audio.url. The low-band fields are set only when their values are non-empty.
                    object.musicUrl = (TextUtils.isEmpty(audio.musicUrl) ? audio.url : audio.musicUrl);
                    object.musicDataUrl = audio.url;
                    if (!TextUtils.isEmpty(audio.lowBandDataUrl)) {
                        object.musicLowBandDataUrl = audio.lowBandDataUrl;
                    }
                    if (!TextUtils.isEmpty(audio.lowBandUrl)) {
                        object.musicLowBandUrl = audio.lowBandUrl;
                    }

                    message = new WXMediaMessage();
                    message.title = shareDataTrans.getTitle(audio);
                    message.description = shareDataTrans.getDescription(audio);

                    message.mediaObject = object;
                    // 标题图
                    message.thumbData = shareDataTrans.getThumbData(audio);
                } else
                    // 视频分享
                    if (32 == shareType) {
                        VideoMedia video = shareDataTrans.videoMedia;
                        WXVideoObject object = new WXVideoObject();
                        // videoUrl is copied unconditionally, and videoLowBandUrl is copied only
                        // when non-empty.
                        object.videoUrl = video.videoUrl;
                        if (!TextUtils.isEmpty(video.lowBandUrl)) {
                            object.videoLowBandUrl = video.lowBandUrl;
                        }

                        message = new WXMediaMessage();
                        message.mediaObject = object;
                        message.title = shareDataTrans.getTitle(video);
                        message.description = shareDataTrans.getDescription(video);
                        // 标题图
                        message.thumbData = shareDataTrans.getThumbData(video);
                    } else if (8 == shareType) {
                        MiniProgramMedia miniProgram = shareDataTrans.miniProgramMedia;
                        WXMiniProgramObject object = new WXMiniProgramObject();
                        object.webpageUrl = miniProgram.url; // 兼容低版本的网页链接
                        object.userName = miniProgram.userName;  // 小程序原始id
                        object.path = miniProgram.path;            // 路径
                        object.miniprogramType = miniProgram.miniprogramType;
                        // The boolean becomes the SDK's int flag: true gives 1 and false gives 0.
                        object.disableforward = miniProgram.disableForward ? 1 : 0;
                        object.withShareTicket = miniProgram.withShareTicket;

                        message = new WXMediaMessage();
                        message.title = shareDataTrans.getTitle(miniProgram);
                        message.description = shareDataTrans.getDescription(miniProgram);

                        ImageMedia thumb = miniProgram.thumbnail;
                        byte[] thumbData = null;
                        if (thumb != null) {
                            // Compressed to at most 1024 * 120 = 122880 bytes. A null or empty
                            // result, or a missing thumbnail, falls back to getDefaultThumb.
                            thumbData = ScanUtils.compressToSize(thumb.getBytes(), 1024 * 120);
                            if (thumbData == null || thumbData.length <= 0) {
                                thumbData = shareDataTrans.getDefaultThumb();
                            }
                        } else {
                            thumbData = shareDataTrans.getDefaultThumb();
                        }
                        message.thumbData = thumbData;
                        message.mediaObject = object;
                    } else
                        // 文件分享
                        if (64 == shareType) {
                            ShareMedia fileShared = shareDataTrans.fileMedia;
                            // 创建发送的对象实例
                            message = new WXMediaMessage();
                            WXFileObject file = new WXFileObject();
                            // fileShared.url is used as a local file path, both for reading the
                            // header and for the File checked below.
                            String filePath = fileShared.url;

                            FileType type = null;

                            // 读取文件前28个字节
                            byte[] b = new byte[28];
                            String fileType = null;
                            // Up to 28 bytes are read. If the file is shorter, the unread bytes
                            // stay 0 and appear as "00". An open or read failure leaves fileType
                            // null.
                            try (InputStream inputStream = new FileInputStream(filePath);) {
                                // 读取文件的前28个字节
                                inputStream.read(b, 0, b.length);
                                // 读取文件头字节数组里每个字节转换为16进制字符串
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < b.length; ++i) {
                                    // Masking with 0xFF turns a signed byte into 0 to 255, and
                                    // one-digit results get a leading zero. For example, byte -1
                                    // gives "ff" and byte 5 gives "05", so 28 bytes always make 56
                                    // characters.
                                    String hex = Integer.toHexString(b[i] & 0xFF);
                                    if (hex.length() == 1) {
                                        builder.append("0");
                                    }
                                    builder.append(hex.toLowerCase());
                                }
                                fileType = builder.toString();
                            } catch (Exception e) {
                                // none
                            }

                            // The header is uppercased, then prefix-matched against the uppercased
                            // FileType values in declaration order, and the first match wins. A read
                            // failure leaves fileType null, so no type is chosen.
                            if (fileType != null && fileType.length() != 0) {
                                fileType = fileType.toUpperCase();
                                FileType[] fileTypes = FileType.values();
                                for (FileType fType : fileTypes) {
                                    if (fileType.startsWith(fType.getValue().toUpperCase())) {
                                        type = fType;
                                        break;
                                    }
                                }
                            }

                            String fileName = fileShared.name;
                            // The detected type's getName() is appended only when the name doesn't
                            // already end with it. An unknown type or a null name leaves the title
                            // unchanged.
                            if (type != null && fileName != null) {
                                if (!fileName.endsWith(type.getName())) {
                                    fileName = new StringBuilder().append(fileName).append(type.getName()).toString();
                                }
                            }
                            File fileActualTypeFile = new File(fileShared.url);
                            // When the path doesn't exist, filePath stays unset, but the file
                            // object is still attached, so the request still reaches sendReq.
                            if (fileActualTypeFile.exists()) {
                                file.filePath = shareDataTrans.getFileUri(fileActualTypeFile);
                            }
                            message.mediaObject = file;
                            message.description = shareDataTrans.getDescription(fileShared);
                            message.title = fileName;
                        } else {
                            // 文字分享
                            WXTextObject object = new WXTextObject();
                            // Body text is cut by limitText to 10240, and the description below to
                            // 1024, from the same source text.
                            object.text = shareDataTrans.limitText(shareDataTrans.text, 1024 * 10);

                            message = new WXMediaMessage();
                            message.mediaObject = object;
                            message.description = shareDataTrans.limitText(shareDataTrans.text, 1024); // 描述最多取1024
                        }
        req.message = message;
        // 设置发送到哪儿
        switch (mPlatform.ordinal()) {
            case 3:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 4:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;

        }
        if (null == req.message) {
            ScanUtils.postToMainThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.UnKnowCode, "message = null")));
            return false;
        }

        if (null == req.message.mediaObject) {
            ScanUtils.postToMainThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.UnKnowCode, "mediaobject = null")));
            return false;
        }

        // true only means the request was handed to WeChat, and the real outcome arrives later
        // through onShareCallback. false is reported at once with UnKnowCode.
        boolean isEntersShare = mWXApi.sendReq(req);
        if (!isEntersShare) {
            ScanUtils.postToMainThread(() -> getShareListener(dgShareListener).onError(mPlatform, new ShareResult(ShareErrorCode.UnKnowCode, "当前分享类型内容有误，缺少设置参数或内容不合规")));
        }
        return isEntersShare;
    }

    private String buildTransaction(String type) {
        // A null type gives only the millisecond value. shareTo always passes a non-null tag, so
        // its ids always start with that tag.
        return (type == null ? String.valueOf(System.currentTimeMillis()) : new StringBuilder().append(type).append(System.currentTimeMillis()).toString());
    }

}
