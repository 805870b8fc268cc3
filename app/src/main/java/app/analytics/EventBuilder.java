/*
 * Builds one analytics event and hands it to the stat engine's executor. The constructor wraps the
 * event id in a ConvertedStatEvent tied to the StatCore of the StatConfig singleton's reporter.
 * put() collects caller values into a nested map inside the event. send() then adds shared device
 * fields plus per-send network, session, IP, storage and location fields, flushes the event and
 * queues a ReportTask. Device fields are computed once per process and cached in a static map
 * shared by all builders.
 */
package app.analytics;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.bratetia.library.location.model.DGLocationInfo;

import app.kit.base.device.info.DeviceInfo;
import app.kit.base.device.info.NetworkInfo;
import app.device.ScreenUtils;
import app.device.UdidUtils;
import app.util.AppUtils;
import app.storage.StorageUtils;
import location.api.LocationFacade;
import location.coord.Coordinate;
import location.coord.CoordinatePoint;
import net.ip.IpFetcher;
import stat.sync.ConvertedStatEvent;
import stat.sync.ReportTask;
import stat.sync.StatCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 统计事件的构建与发送
 */
public final class EventBuilder {
    public static final String osVersion = new StringBuilder("Android ").append(Build.VERSION.RELEASE).toString();
    /**
     * Filled lazily by addCommonParams under the class lock; volatile so the unlocked first check
     * sees the map once the reference is set.
     */
    public static volatile Map<String, Object> commonParams;
    public final ConvertedStatEvent event;

    /**
     * Fails fast: a null or empty id throws IllegalArgumentException, and a missing reporter or
     * StatCore throws NullPointerException, so StatReporter must exist before any event is built.
     */
    public EventBuilder(String eventId) {
        StatConfig config = StatConfig.Holder.instance;
        Objects.requireNonNull(config);

        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("");
        }

        StatCore statClient = config.reporter.statClient;
        Objects.requireNonNull(statClient);

        ConvertedStatEvent statEvent = new ConvertedStatEvent(statClient, eventId);
        this.event = statEvent;
        statEvent.put("", eventId).put("", "1000");
    }

    public final void addCommonParams() {
        if (EventBuilder.commonParams == null) {
            synchronized (EventBuilder.class) {
                if (EventBuilder.commonParams == null) {
                    String udid = UdidUtils.getUdid();
                    Map<String, Object> commonParams = new HashMap<>();
                    StatConfig config = StatConfig.Holder.instance;

                    commonParams.put("", config.settings.uploadKey);
                    commonParams.put("", "app");
                    commonParams.put("", udid);
                    commonParams.put("", udid);
                    commonParams.put("imei", udid);
                    commonParams.put("brand", Build.BRAND);
                    commonParams.put("model", Build.MODEL);
                    commonParams.put("", DeviceInfo.getInstance().value);
                    commonParams.put("", osVersion);
                    // Prefers the promotion channel and falls back to the install channel when the
                    // promotion one is null or empty.
                    commonParams.put("channel", TextUtils.isEmpty(config.promotionChannel)?config.installChannel:config.promotionChannel);
                    commonParams.put("install_channel", config.installChannel);
                    commonParams.put("promotion_channel", config.promotionChannel);
                    commonParams.put("", config.deviceId);
                    // Published only when full, so another thread never reads a half-filled map.
                    EventBuilder.commonParams = commonParams;
                }
            }
        }

        // Read once into a local so the null check and the copy loop use the same reference.
        Map<String, Object> commonParams = EventBuilder.commonParams;
        if (commonParams != null) {
            for (String key : commonParams.keySet()) {
                this.event.put(key, commonParams.get(key));
            }
        }

        HashMap<String, Object> networkInfoMap = new HashMap<>();

        StatConfig config = StatConfig.Holder.instance;
        Objects.requireNonNull(config);

        int zero = IpFetcher.ZERO;
        // 按网络类型的序号取名称
        String networkType;
        // Only ordinals 0, 1 and 7 get a name; every other network type is sent as an empty
        // string.
        switch (NetworkInfo.getType().ordinal()) {
            case 0:
                networkType = "ethernet";
                break;
            case 1:
                networkType = "wifi";
                break;
            case 7:
                networkType = "none";
                break;
            default:
                networkType = "";
                break;
        }
        networkInfoMap.put("", networkType);
        networkInfoMap.put("carrier", NetworkInfo.getCarrier());
        Resources resources = ScreenUtils.getContext().getResources();
        networkInfoMap.put("", AppUtils.getLocaleTag(resources.getConfiguration()));
        networkInfoMap.put("", config.uid);
        networkInfoMap.put("", config.appSecret);
        networkInfoMap.put("", osVersion);
        networkInfoMap.put("", config.appVersion);
        this.event.put("", networkInfoMap);

        ConvertedStatEvent statEvent = this.event;
        statEvent.put("", config.sessionId);
        // Wall-clock milliseconds at send time, not at construction.
        statEvent.put("", System.currentTimeMillis());
        statEvent.put("", config.ipv4);
        statEvent.put("ipv6", config.ipv6);
        // The long from StorageUtils is narrowed to int, so larger values lose their high bits.
        statEvent.put("", (int) StorageUtils.getAvailableStorage());

        LocationFacade locationFacade = LocationFacade.InstanceHolder.INSTANCE;
        DGLocationInfo locationInfo = locationFacade.getLastKnownLocation();
        // A location whose coordinate type matches the tested type is sent raw as "lat,lng". Any
        // other type first goes through CoordinatePoint. With no known location, no location field
        // is added.
        if (locationInfo != null && TextUtils.equals(locationInfo.cootType, "")) {
            StringBuilder sb = new StringBuilder();
            sb.append(locationInfo.getLatitude())
                    .append(",")
                    .append(locationInfo.getLongitude());
            statEvent.put("", sb.toString());
        } else if (locationInfo != null) {
            StringBuilder sb = new StringBuilder();
            Coordinate coordinate = new CoordinatePoint(locationInfo.getLatitude(), locationInfo.getLongitude());
            sb.append(coordinate.latitude)
                    .append(",")
                    .append(coordinate.longitude);
            statEvent.put("", sb.toString());
        }
    }

    /**
     * Stores a caller field in a nested map kept inside the event, creating and storing that map
     * on first use. Null values are dropped silently, and the builder is returned for chaining.
     */
    public EventBuilder put(String key, Object value) {
        ConvertedStatEvent statEvent = this.event;

        if (value == null) {
            return this;
        }

        Object extraParamsObject = statEvent.params.get("");

        Map<String, Object> extraParams;
        // If that slot holds anything other than a Map, it is replaced by a fresh map and the old
        // value is lost.
        if (extraParamsObject instanceof Map) {
            extraParams = (Map) extraParamsObject;
        } else {
            extraParams = new HashMap<>();
            statEvent.put("", extraParams);
        }

        extraParams.put(key, value);
        return this;
    }

    /**
     * Does nothing while stats are disabled or unconfigured. If the event has no context, or the
     * context has no executor, the event is dropped without error.
     */
    public void send() {
        StatConfig config = StatConfig.Holder.instance;
        if (config.isInactive()) {
            return;
        }

        addCommonParams();

        // Flushing happens on the calling thread before the ReportTask is queued.
        event.flush();

        StatCore ctx = event.context;
        if (ctx != null) {
            ReportTask task = new ReportTask(ctx, event);
            Executor exec = ctx.executor;
            if (exec != null) {
                exec.execute(task);
            }
        }
    }
}
