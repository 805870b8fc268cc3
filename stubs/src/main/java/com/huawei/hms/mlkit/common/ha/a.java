// Stand-in for HMS ML Kit's analytics settings (com.huawei.hms.mlkit.common.ha.a, not served):
// field e says whether analytics events are reported. The app turns it off by reflection, so the
// field name is kept.
package com.huawei.hms.mlkit.common.ha;

public class a {
    private boolean e = true;

    public boolean isEnabled() {
        return e;
    }
}
