package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport), which uploads crash
 * reports to Tencent's servers. Only the members the app calls: it keeps the strategy and app id
 * it is given and uploads nothing.
 */
public class CrashReport {

    private static Context context;
    private static String appId;
    private static boolean debug;
    private static UserStrategy strategy;

    public static void initCrashReport(Context ctx, String id, boolean isDebug, UserStrategy userStrategy) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appId = id;
        debug = isDebug;
        strategy = userStrategy;
    }

    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;
        private String deviceID;
        private String appChannel;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }
}
