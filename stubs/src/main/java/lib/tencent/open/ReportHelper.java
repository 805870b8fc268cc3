package lib.tencent.open;

import android.util.Log;

/**
 * Stand-in for the QQ Open SDK's report helper (lib.tencent.open.ReportHelper), which is not
 * served: the reports are logged, nothing is uploaded.
 */
public final class ReportHelper {
    private static final ReportHelper INSTANCE = new ReportHelper();

    private ReportHelper() {
    }

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public void report(String... fields) {
        Log.d("openSDK_LOG.Report", String.join("|", fields));
    }
}
