/*
 * Handles a choice in the map-app dialog by launching route guidance in the chosen app. The tapped
 * index selects a package from the list given by the picker, the destination comes from the
 * activity's navigateBean, and the package picks one of three URI formats, each built with
 * String.format and started as a view intent. An unknown package or an app that cannot be found
 * ends quietly with no message.
 */
package map.navigate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;
import com.bratetia.module.map.bean.MapNavigateBean;
import com.bratetia.module.map.ui.MapNavigateActivity;

import java.util.List;

public final /* synthetic */ class MapAppDialogListener implements IDGDialogControlListener {
    public final /* synthetic */ MapNavigateActivity activity;
    public final /* synthetic */ List apps;

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment dialog) {
        MapNavigateActivity activity = this.activity;
        List apps = this.apps;
        // which indexes apps directly, so the dialog's buttons must be in the same order as this
        // list; MapAppPickerListener builds both from one list.
        String pkg = (String) ((Pair) apps.get(which)).first;
        MapNavigateBean mapNavigateBean = activity.navigateBean;
        String type = mapNavigateBean.type;
        String name = mapNavigateBean.name;
        double latitude = mapNavigateBean.latitude;
        double longitude = mapNavigateBean.longitude;
        // A null or empty package returns without launching anything.
        if (!TextUtils.isEmpty(pkg)) {
            // 0: Tencent, 1: Baidu, 2: AMap
            char target = 65535;
            // Switching on hashCode narrows the candidates, and equals then confirms the match, so
            // a different string with an equal hash leaves target unset.
            switch (pkg.hashCode()) {
                case -103524794:
                    if (pkg.equals("com.tencent.map")) {
                        target = 0;
                        break;
                    }
                    break;
                case 744792033:
                    if (pkg.equals("com.baidu.BaiduMap")) {
                        target = 1;
                        break;
                    }
                    break;
                case 1254578009:
                    if (pkg.equals("com.autonavi.minimap")) {
                        target = 2;
                        break;
                    }
                    break;
            }
            if (target != 0) {
                if (target != 1) {
                    if (target != 2) {
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = "目的地";
                    }
                    try {
                        // Coordinates are formatted with %s from Double, so 31.2 appears as "31.2"
                        // in the URI; the name passes through encodeQueryValue first.
                        Uri parse = Uri.parse(String.format("amapuri://route/plan/?dlat=%s&dlon=%s&dname=%s&dev=0&t=0",
                                Double.valueOf(latitude), Double.valueOf(longitude), encodeQueryValue(name)));
                        Intent intent = new Intent("android.intent.action.VIEW", parse);
                        intent.addCategory("android.intent.category.DEFAULT");
                        // Setting the package sends the intent to com.autonavi.minimap alone, so
                        // if that app was removed after the picker ran, startActivity throws
                        // ActivityNotFoundException, which is swallowed.
                        intent.setPackage("com.autonavi.minimap");
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        return;
                    }
                } else {
                    Intent intent2 = new Intent();
                    if (TextUtils.isEmpty(name)) {
                        name = "目的地";
                    }
                    try {
                        // Unlike the name, type goes in unescaped as coord_type, and the caller's
                        // own package name is passed as src.
                        intent2.setData(Uri.parse(String.format(
                                "baidumap://map/direction?destination=name:%s|latlng:%s,%s&coord_type=%s&mode=driving&src=%s",
                                encodeQueryValue(name), Double.valueOf(latitude), Double.valueOf(longitude), type,
                                activity.getPackageName())));
                        activity.startActivity(intent2);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        return;
                    }
                }
            } else {
                // Unlike the other two branches, the name gets no default, even when empty.
                Intent intent3 = new Intent();
                try {
                    intent3.setData(Uri.parse(String.format(
                            "qqmap://map/routeplan?fromcoord=CurrentLocation&to=%s&tocoord=%s,%s&referer=%s", encodeQueryValue(name),
                            Double.valueOf(latitude), Double.valueOf(longitude), "YOUR_TENCENT_MAP_KEY")));
                    activity.startActivity(intent3);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

    /**
     * Escapes only the characters that would end or change a query value; other text, Chinese
     * included, reaches the map app as it is.
     */
    private static String encodeQueryValue(String value) {
        // A null value yields null, which String.format writes as the text "null".
        if (value == null) {
            return null;
        }
        // The percent sign is replaced first so escapes added later are not escaped again: "A&B
        // 5%" becomes "A%26B 5%25", whereas escaping % last would turn %26 into %2526.
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }

    public /* synthetic */ MapAppDialogListener(MapNavigateActivity activity, List apps) {
        this.activity = activity;
        this.apps = apps;
    }
}
