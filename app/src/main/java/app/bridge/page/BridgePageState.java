/*
 * Tracks bridge pages by integer id. currentPageId selects the entry that the config and extra
 * accessors read and write, so it must be set before they are called. Per-page configs are built
 * lazily from the shared pageInfo defaults, and per-page extras are free key-value maps. It also
 * builds the asset URL for the error page.
 */
package app.bridge.page;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bratetia.dgxqb.R;
import com.bratetia.module.model.bridge.BridgePageInfoBean;

import app.device.ScreenUtils;
import app.log.Logger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面状态：按页面 id 保存各页的配置与附加数据。
 */
public class BridgePageState implements Parcelable {
    public int currentPageId;
    public SparseArray<BridgePageConfig> pageConfigs;
    public SparseArray<Map<String, Object>> pageExtras;
    public BridgePageInfoBean pageInfo;

    {
        // These are set in an instance block, so both constructors, including the Parcel one,
        // start with empty arrays.
        pageConfigs = new SparseArray<>();
        pageExtras = new SparseArray<>();
    }

    public BridgePageState() {
    }

    public BridgePageConfig getOrCreatePageConfig() {
        int currentId = currentPageId;
        BridgePageConfig result = pageConfigs.get(currentId);
        // The first call for an id creates and caches a config, and later calls return that same
        // object, so edits to it persist.
        if (null == result) {
            BridgePageInfoBean pageInfoBean = new BridgePageInfoBean();
            // Without a pageInfo, the new bean keeps its own defaults, including the close button.
            if (null != pageInfo) {
                pageInfoBean.setFirstPageUrl(pageInfo.getFirstPageUrl());
                pageInfoBean.setShowStatusBar(pageInfo.isShowStatusBar());
                pageInfoBean.setNavBarHidden(pageInfo.isNavBarHidden());
                pageInfoBean.setTitleText(pageInfo.getTitleText());
                // 只有 id 大于 0 的页面显示关闭按钮
                pageInfoBean.setShowClose(currentId > 0);
            }
            result = new BridgePageConfig(pageInfoBean);
            pageConfigs.put(currentId, result);
        }
        return result;
    }


    /**
     * Builds the error page URL with query parameters. Example: errorCode 401 with deeplinkPage
     * true gives ?errmsg=<encoded prompt>&errcode=-1&errurl=<encoded url>. Example: errorCode 404
     * with message "Not Found" gives ?errcode=-1&errurl=<encoded url>&errmsg=Not+Found.
     */
    public String buildErrorPageUrl(String errorMessage, int errorCode, String url, boolean deeplinkPage) {
        String result = "file:///android_asset/bratetia/html/dg_yst_error.html";
        try {
            String encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.name());
            if (errorCode == 401 && deeplinkPage) {
                String errorTips = URLEncoder.encode(ScreenUtils.getString(R.string.bridge_page_error_prompt_format), StandardCharsets.UTF_8.name());
                result += String.format("?errmsg=%s&errcode=%s&errurl=%s", errorTips, -1, encodedUrl);
            } else {
                // Messages from the WebView network stack, which start with net::, are replaced by
                // a fixed network prompt that carries the code.
                if (null != errorMessage && errorMessage.startsWith("net::")) {
                    errorMessage = "网络异常，请检查网络:" + errorCode;
                }
                // Only 401 is passed through; every other code is reported as -1.
                int errcode = errorCode == 401 ? 401 : -1;
                result += String.format("?errcode=%s&errurl=%s", errcode, encodedUrl);
                if (!TextUtils.isEmpty(errorMessage)) {
                    // WebView 错误码 -2、-5、-6 不附带错误信息
                    if (errorCode != -2 &&
                            errorCode != -6 &&
                            errorCode != -5) {
                        errorMessage = URLEncoder.encode(errorMessage, StandardCharsets.UTF_8.toString());
                        result += "&errmsg=" + errorMessage;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            // If encoding throws, the raw url is appended without encoding.
            result += "?errurl=" + url;
        }
        return result;
    }

    public Object getPageExtra(String key) {
        Map<String, Object> pageExtra = pageExtras.get(currentPageId);
        return null == pageExtra ? null : pageExtra.get(key);
    }

    public <T> T getTypedPageExtra(String key, Class<T> clazz) {
        Map<String, Object> pageExtra = pageExtras.get(currentPageId);
        Object value = null == pageExtra ? null : pageExtra.get(key);
        // Returns null instead of throwing when the key is absent or the stored value is not an
        // instance of clazz.
        return null != clazz && clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public void putPageExtra(String key, Object value) {
        Map<String, Object> pageExtra = pageExtras.get(currentPageId);
        if (null == pageExtra) {
            // The map for the current page is created on the first put.
            pageExtra = new HashMap<>();
            pageExtras.put(currentPageId, pageExtra);
        }
        pageExtra.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these two fields are parcelled, so configs and extras start empty after a restore.
        // The Parcel constructor must read them back in this order.
        dest.writeInt(this.currentPageId);
        dest.writeParcelable(this.pageInfo, flags);
    }

    public BridgePageState(Parcel in) {
        this.currentPageId = in.readInt();
        this.pageInfo = in.readParcelable(BridgePageInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<BridgePageState> CREATOR = new Parcelable.Creator<BridgePageState>() {
        @Override
        public BridgePageState createFromParcel(Parcel source) {
            return new BridgePageState(source);
        }

        @Override
        public BridgePageState[] newArray(int size) {
            return new BridgePageState[size];
        }
    };
}
