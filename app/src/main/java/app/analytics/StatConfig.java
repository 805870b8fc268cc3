/*
 * Process-wide analytics state held in one Holder instance. It keeps the settings, the reporter,
 * identity and channel strings, IP addresses filled by IdentifierTask and the push state read by
 * the session tasks. It provides the enabled check used across the package, schedules the IP
 * lookup, builds and sends the status upload, and drives a 30 s heartbeat on handler through
 * flushTask. Fields are public and set from outside; start() has no effect until handler and
 * flushTask are set.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.location.model.DGLocationInfo;

import app.kit.base.device.info.DeviceInfo;
import app.device.UdidUtils;
import app.util.AppUtils;
import app.scan.ui.ScanUtils;
import location.api.LocationFacade;
import location.coord.Coordinate;
import location.coord.CoordinatePoint;
import stat.sync.Callback2;
import stat.sync.Sender;

import java.util.HashMap;

public class StatConfig {
    @SuppressLint("StaticFieldLeak")
    public static class Holder {
        public static final StatConfig instance = new StatConfig();
        /**
         * Both names refer to the same object.
         */
        public static final StatConfig INSTANCE = instance;
    }

    /**
     * While null or disabled, isInactive is true and events, uploads and session tracking are
     * skipped.
     */
    public StatSettings settings;
    public StatReporter reporter;
    /**
     * Created on the first scheduleInit and then reused, including by IdentifierTask's 30 s retry.
     */
    public Runnable pendingInit;
    public Handler handler;
    public Runnable flushTask;
    public HandlerThread handlerThread;
    /**
     * "push" delays clearing on background and blocks the startup event; null or empty allows the
     * startup event.
     */
    public String pushState;
    public String uid;
    public String sessionId;
    public String appVersion;
    public int appSecret;
    public String deviceId;
    public String promotionChannel;
    public String installChannel;
    public String ipv4;
    public String ipv6;
    public String resolution;
    public int timeZoneOffset;
    public boolean running;
    

    public boolean isInactive() {
        StatSettings setting = this.settings;
        return setting == null || !setting.enabled;
    }

    /**
     * Exceptions thrown while creating or posting the task are caught and ignored.
     */
    public final void scheduleInit() {
        try {
            if (this.pendingInit == null) {
                this.pendingInit = new IdentifierTask(this);
            }
            AppUtils.post(this.pendingInit);
        } catch (Exception e) {
            String.format("");
        }
    }

    /**
     * Sends a status snapshot through the settings' Sender: foreground flag, device, IP, location,
     * memory figures, a seconds timestamp, and a sign computed from udid, secret and that
     * timestamp. Returns early when disabled or when there is no Sender; replies go to listener.
     */
    public void uploadLog() {
        StatSettings cfg = this.settings;
        if (cfg == null || !cfg.enabled) return;

        Sender s = cfg.reporter;
        if (s == null) return;

        // 1 when the framework reports active, otherwise 0.
        int foreground = FrameworkFacade.INSTANCE.getStatus().isActive() ? 1 : 0;

        HashMap<String, Object> m = new HashMap<>();
        String loc = null;

        LocationFacade lf = LocationFacade.InstanceHolder.INSTANCE;
        DGLocationInfo pos = lf.getLastKnownLocation();
        // Same rule as EventBuilder: one coordinate type is sent raw and the others pass through
        // CoordinatePoint. With no location, the value stays null.
        if (pos != null) {
            if (TextUtils.equals(pos.cootType, "")) {
                loc = pos.getLatitude() + "," + pos.getLongitude();
            } else {
                Coordinate c = new CoordinatePoint(pos.getLatitude(), pos.getLongitude());
                loc = c.latitude + "," + c.longitude;
            }
        }

        String udid = UdidUtils.getUdid();
        // Seconds, not milliseconds; the same value feeds both the sign and the timestamp field.
        long now = System.currentTimeMillis() / 1000;
        String signSrc = String.format("", udid, this.settings.appSecret, null, now);

        m.put("appKey", this.settings.appKey);
        m.put("", foreground);
        m.put("brand", Build.BRAND);
        m.put("", udid);
        m.put("", this.ipv4);
        m.put("ipv6", this.ipv6);
        m.put("", loc);
        m.put("", ScanUtils.getAppPssMb());
        m.put("", ScanUtils.getAvailableMemoryMb());
        m.put("device_mem", ScanUtils.getTotalMemoryMb());
        m.put("", Build.MODEL);
        m.put("", "Android");
        m.put("pushClientId", null);
        m.put("pushClientType", null);
        m.put("", DeviceInfo.getInstance().value);
        m.put("sign", AppUtils.computeSign(signSrc));
        m.put("timestamp", now);
        m.put("", Holder.instance.appVersion);

        s.send(m, this.listener);
    }

    public StatConfig() {
        AppUtils.createExecutor();
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the heartbeat: flushTask runs on handler every 30 s. */
    public final synchronized void start() {
        running = true;
        rescheduleFlush();
    }

    /**
     * Removing before posting keeps at most one pending flushTask on handler, so repeated calls
     * never double the heartbeat.
     */
    public final synchronized void rescheduleFlush() {
        if (this.handler == null || this.flushTask == null) return;
        handler.removeCallbacks(this.flushTask);
        handler.postDelayed(this.flushTask, 30 * 1000L);
    }


    /**
     * Upload replies are ignored on both success and failure.
     */
    public final Callback2 listener = new Callback2() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(Exception e) {
        }
    };
}
