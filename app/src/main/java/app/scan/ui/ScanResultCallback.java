/*
 * Handles results from the scan view using only the first entry. Its value goes either to the
 * shared listener as a type string and text, or back to the caller as the activity result. The
 * activity then closes if configured to.
 */
package app.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bratetia.library.scan.DGScanKitActivity;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.Objects;

public final class ScanResultCallback implements OnResultCallback {
    public final DGScanKitActivity activity;

    public ScanResultCallback(DGScanKitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(HmsScan[] scanResults2) {
        Activity activity2 = activity;
        Objects.requireNonNull(activity2);
        // Null or empty arrays, a null first entry or an empty value are ignored: nothing is
        // delivered and the activity stays open.
        if (scanResults2 != null && scanResults2.length > 0 && scanResults2[0] != null && !TextUtils.isEmpty(scanResults2[0].getOriginalValue())) {
            HmsScanBase scanResult = scanResults2[0];
            ScanConfig config = ScanConfig.Holder.instance;
            if (config.useCallback && ScanConfig.resultListener != null) {
                String type = "barCode";
                int type2 = scanResult.scanType;
                // QR, Data Matrix, PDF417 and Aztec codes report "qrCode"; every other scan type
                // keeps "barCode".
                if (type2 == HmsScanBase.QRCODE_SCAN_TYPE || type2 == HmsScanBase.DATAMATRIX_SCAN_TYPE || type2 == HmsScanBase.PDF417_SCAN_TYPE || type2 == HmsScanBase.AZTEC_SCAN_TYPE) {
                    type = "qrCode";
                }
                ScanConfig.resultListener.onResult(type, scanResult.getOriginalValue() == null ? "" : scanResult.getOriginalValue());
            } else {
                Intent intent = new Intent();
                intent.putExtra("scanResult", scanResult);
                activity2.setResult(Activity.RESULT_OK, intent);
            }
            if (config.finishAfterScan) {
                activity2.finish();
            }
        }
    }
}
