package app.lib.common.share.api;

import com.bratetia.library.share.qq.QQShareHandler;
import com.bratetia.library.share.qq.QZoneShareHandler;
import com.bratetia.library.share.wechat.DGWXHandler;

import java.util.EnumMap;
import java.util.Map;

import app.lib.common.share.api.handler.ShareDispatcher;

/**
 * The handler that shares to each channel. The three WeChat channels share one handler, which
 * takes its channel from the config it is created with.
 */
public final class ShareRegistry {

    private final Map<ShareChannel, ShareDispatcher> handlers = new EnumMap<>(ShareChannel.class);

    private ShareRegistry() {
        DGWXHandler wxHandler = new DGWXHandler();
        handlers.put(ShareChannel.WX_SESSION, wxHandler);
        handlers.put(ShareChannel.WX_TIME_LINE, wxHandler);
        handlers.put(ShareChannel.WX_FAVORITE, wxHandler);
        handlers.put(ShareChannel.QQ, new QQShareHandler());
        handlers.put(ShareChannel.QZONE, new QZoneShareHandler());
    }

    /** null for a channel no handler shares to. */
    public ShareDispatcher getHandler(ShareChannel channel) {
        return handlers.get(channel);
    }

    public static final class RegistryHolder {
        public static final ShareRegistry instance = new ShareRegistry();
    }
}
