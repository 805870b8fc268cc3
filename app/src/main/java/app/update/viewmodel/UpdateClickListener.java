/*
 * Handles a tap on the update action: when the version bean enables in-market updates and lists
 * market packages, it tries to open this app's page in a matching installed market; otherwise, or
 * on failure, it opens updateUrl with ACTION_VIEW. The local success flag is the only link between
 * the two paths. It turns true only after the market activity has been started.
 */
package app.update.viewmodel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bratetia.library.utilcode.util.ToastUtils;
import com.bratetia.module.upgrade.bean.AppVersionBean;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.log.Logger;
import app.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;

public final class UpdateClickListener implements View.OnClickListener {

    public final AppVersionBean version;
    public final AppUpgradeViewModel owner;
    public final FragmentActivity activity;
    public final String updateUrl;

    public UpdateClickListener(AppVersionBean version, AppUpgradeViewModel owner, FragmentActivity activity, String updateUrl) {
        this.version = version;
        this.owner = owner;
        this.activity = activity;
        this.updateUrl = updateUrl;
    }

    @Override
    public final void onClick(View v) {
        AppVersionBean it = this.version;
        boolean marketFileConfig = it.isUpdateInMarket();

        boolean success = false;
        if (marketFileConfig) {
            ArrayList<String> marketList = it.getMarketList();
            // A null or empty list turns off the market path, which also guarantees marketList is
            // non-null for the contains call and the loop below.
            if (marketList == null || marketList.isEmpty()) {
                marketFileConfig = false;
            } else {
                marketFileConfig = true;
            }

            if (marketFileConfig) {
                String targetMarket = null;
                // 有厂商的Rom所属，优先选择对应的应用市场
                if (RomUtils.isHuawei()) {
                    targetMarket = "com.huawei.appmarket";
                } else if (RomUtils.isXiaomi()) {
                    targetMarket = "com.xiaomi.market";
                } else if (RomUtils.isOppo()) {
                    targetMarket = "com.oppo.market";
                } else if (RomUtils.isVivo()) {
                    targetMarket = "com.bbk.appstore";
                } else if (RomUtils.isMeizu()) {
                    targetMarket = "com.meizu.mstore";
                }

                // 对应的应用市场未安装或不在 marketList 中时清空
                if (AppUtils.getAppInfo(targetMarket) == null
                        || !marketList.contains(targetMarket)) {
                    targetMarket = null;
                }

                // 没有可用的厂商应用市场时，从 marketList 中选择已安装的应用市场
                if (targetMarket == null) {
                    // There is no break, so each installed entry overwrites the previous one and
                    // the last installed entry in list order wins: for [a, b, c] with a and c
                    // installed, c is chosen.
                    for (String pkgName : marketList) {
                        if (AppUtils.getAppInfo(pkgName) != null) {
                            targetMarket = pkgName;
                        }
                    }
                }

                if (TextUtils.isEmpty(targetMarket)) {
                    Logger logger = Logger.INSTANCE;
                    logger.log("AppUpgradeViewModel 没有可用的应用市场");
                } else {
                    // 拼接 uri
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(targetMarket);

                        // An intent that cannot be resolved leaves success false, as either caught
                        // exception does, so the browser fallback below still runs.
                        if (intent.resolveActivity(activity.getPackageManager()) == null) {

                        } else {
                            // Start Activity
                            activity.startActivity(intent);

                            success = true;
                        }
                    } catch (ActivityNotFoundException e) {
                        Logger logger = Logger.INSTANCE;
                        logger.log("AppUpgradeViewModel 打开市场失败，未找到入口");
                    } catch (Exception e) {
                        Logger logger = Logger.INSTANCE;
                        logger.log("AppUpgradeViewModel 打开市场失败:%s", e.getMessage());
                    }
                }
            }
        }

        if (!success) {
            // 打开浏览器
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(updateUrl));
                // NEW_TASK starts the viewer in its own task, and EXCLUDE_FROM_RECENTS keeps that
                // task out of the recent apps list. Any failure to start only shows a short toast.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShort("无法打开链接");
            }
        }
    }
}
