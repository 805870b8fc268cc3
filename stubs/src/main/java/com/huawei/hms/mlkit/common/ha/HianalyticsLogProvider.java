// Stand-in for HMS ML Kit's HianalyticsLogProvider (com.huawei.hms.mlkit, not served): the
// analytics logger, holding its settings in private field f (read by the app by reflection).
// Events are only counted, and only while the settings allow reporting.
package com.huawei.hms.mlkit.common.ha;

public class HianalyticsLogProvider {
    private static final HianalyticsLogProvider INSTANCE = new HianalyticsLogProvider();

    private final a f = new a();
    private int reported;

    public static HianalyticsLogProvider getInstance() {
        return INSTANCE;
    }

    public void report(String event) {
        if (f.isEnabled()) {
            reported++;
        }
    }

    public int reportedCount() {
        return reported;
    }
}
