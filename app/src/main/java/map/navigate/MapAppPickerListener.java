/*
 * On tap, checks which of three map apps are installed and either shows a toast when none are or
 * opens a dialog with one button per installed app, whose choice MapAppDialogListener handles.
 */
package map.navigate;

import android.graphics.Color;
import android.util.Pair;
import android.view.View;

import app.device.ScreenUtils;
import app.util.AppUtils;
import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.utilcode.util.ToastUtils;
import com.bratetia.module.map.ui.MapNavigateActivity;

import java.util.ArrayList;

public final /* synthetic */ class MapAppPickerListener implements View.OnClickListener {
    public final /* synthetic */ MapNavigateActivity activity;

    @Override
    public final void onClick(View view) {
        MapNavigateActivity activity = this.activity;
        // Entries are added in a fixed order, com.baidu.BaiduMap, then com.autonavi.minimap, then
        // com.tencent.map, so a button's position in the dialog equals its index in this list.
        ArrayList arrayList = new ArrayList();
        if (AppUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
            arrayList.add(new Pair("com.baidu.BaiduMap", "百度地图"));
        }
        if (AppUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
            arrayList.add(new Pair("com.autonavi.minimap", "高德地图"));
        }
        if (AppUtils.isPackageInstalled(activity, "com.tencent.map")) {
            arrayList.add(new Pair("com.tencent.map", "腾讯地图"));
        }
        // With no supported app installed, only a toast is shown and no dialog opens.
        if (arrayList.isEmpty()) {
            ToastUtils.show(ScreenUtils.getString(R.string.map_app_is_empty), 0, ToastUtils.DEFAULT_MAKER);
        } else {
            ArrayList arrayList2 = new ArrayList();
            for (Object entry : arrayList) {
                Pair pair = (Pair) entry;
                // Each button carries the package as its key and the display name as its label.
                arrayList2.add(new DGDialogConfig.Button((String) pair.first, (String) pair.second, Color.BLACK));
            }
            // The same list goes to MapAppDialogListener, so the index of a tapped button resolves
            // back to its package.
            DGDialogFragment.create().setMaskClosable(true).setTitle(
                    activity.getResources().getString(R.string.map_app_title)).setButton(arrayList2).setIDGDialogControlListener(
                    new MapAppDialogListener(activity, arrayList)).build().show(activity.getSupportFragmentManager(),
                    "DGDialogFragment");
        }
    }

    public /* synthetic */ MapAppPickerListener(MapNavigateActivity activity) {
        this.activity = activity;
    }
}
