// Stand-in for HMS ScanKit (com.huawei.hms:scanplus, not served): told whether the torch control
// should show.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
