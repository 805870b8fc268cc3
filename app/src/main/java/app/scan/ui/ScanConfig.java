/*
 * Holds one shared set of scan switches, created lazily through the nested holder class, plus a
 * static listener that receives results.
 */
package app.scan.ui;

import com.bratetia.library.scan.DGScanner;

public class ScanConfig {
    public static final class Holder {
        public static final ScanConfig instance = new ScanConfig();
    }

    public static DGScanner.IScanResultListener resultListener;
    public boolean useCallback;
    public boolean flashAvailable;
    public boolean galleryEnabled;
    public boolean multiScan;
    public boolean finishAfterScan;
}
