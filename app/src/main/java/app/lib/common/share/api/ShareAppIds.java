package app.lib.common.share.api;

import java.util.EnumMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * The app id of each share platform, one entry per channel of QQ, QZone and WeChat; the share
 * module fills in the ids at start.
 */
public final class ShareAppIds {

    public static final Map<ShareChannel, AppIdConfig> appConfigs = new EnumMap<>(ShareChannel.class);

    static {
        for (ShareChannel channel : new ShareChannel[]{ShareChannel.QZONE, ShareChannel.QQ,
                ShareChannel.WX_SESSION, ShareChannel.WX_TIME_LINE, ShareChannel.WX_FAVORITE}) {
            appConfigs.put(channel, new AppIdConfig(channel));
        }
    }

    private ShareAppIds() {
    }

    /** The channel's config, null for a channel without one (DingTalk, unknown). */
    public static ShareConfig getConfig(ShareChannel channel) {
        return appConfigs.get(channel);
    }

    public interface ShareConfig {
        String getAppId();

        /** The name shown as the message's source app. */
        String getAppName();
    }

    public static class AppIdConfig implements ShareConfig {
        public final ShareChannel channel;
        public String appId;

        public AppIdConfig(ShareChannel channel) {
            this.channel = channel;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getAppName() {
            return AppUtils.getAppName();
        }
    }
}
