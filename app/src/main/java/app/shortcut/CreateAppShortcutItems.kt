/*
 * Bridge function that replaces the app's dynamic launcher shortcuts with items sent by the bridge
 * caller. run first decides whether pinning is supported and how many shortcuts are allowed. It
 * then validates every item and builds a ShortcutInfoCompat for each one, which opens
 * SchemeFilterActivity with the item's URL. Only after all items pass does it clear the existing
 * dynamic shortcuts and hand the list to buildShortcuts, which converts each item to a platform
 * ShortcutInfo for ShortcutManager. Every failure comes back as JSFunctionResp.fail with an error
 * code and message.
 */
package app.shortcut

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.PersistableBundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.bridge.BridgeErrorCode
import app.bridge.function.BaseJSFunction
import app.util.AppUtils
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.bridge.api.JSFunctionResp
import com.bratetia.module.common.view.SchemeFilterActivity
import org.json.JSONObject
import java.util.Objects

class CreateAppShortcutItems : BaseJSFunction<JSONObject>() {
    override fun funcName(): String {
        return "createAppShortcutItems";
    }

    /**
     * Any invalid item fails the whole call before removeAllDynamicShortcuts runs, so existing shortcuts stay as they
     * were.
     */
    override fun run(source: IBridgeSource?, params: JSONObject?): JSFunctionResp {
        /**
         * items: [{
         *      tag: '',
         *      title: '',
         *      subtitle: '',
         *      openUrl: '',
         *      icon: ''
         * }]
         */
        val jsonParams = params as JSONObject
        val context = source!!.context();
        // On O and above the platform reports pin support directly. Below O, support is inferred
        // from the install-shortcut permission together with a launcher receiver for the install
        // action.
        val requestPinShortcutSupported = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(
                ShortcutManager::class.java
            )!!.isRequestPinShortcutSupported
        } else {
            val INSTALL_SHORTCUT_PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT"
            var supported = false

            // Without the permission to create shortcuts, pinning is unsupported.
            if (ContextCompat.checkSelfPermission(
                    context,
                    INSTALL_SHORTCUT_PERMISSION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Check for a receiver that responds to the action INSTALL_SHORTCUT.
                val broadcastReceivers = context.packageManager.queryBroadcastReceivers(
                    Intent("com.android.launcher.action.INSTALL_SHORTCUT"),
                    0
                )
                // The first receiver that needs no permission, or needs only that one, is enough.
                // If none qualifies, or the query returns no receivers, supported stays false.
                for (info in broadcastReceivers) {
                    val permission = info.activityInfo.permission
                    if (TextUtils.isEmpty(permission) ||  // The receiver needs no permission or only INSTALL_SHORTCUT.
                        INSTALL_SHORTCUT_PERMISSION == permission
                    ) {
                        supported = true
                        break
                    }
                }
            }
            supported
        }
        // Pin support decides only whether any shortcut is allowed. When it is, the cap comes from
        // ShortcutManager on N_MR1 and above, and is fixed at 5 below that.
        val maxShortcuts: Int
        if (!requestPinShortcutSupported) {
            maxShortcuts = 0
        } else {
            val sourceContext = source.context()
            Objects.requireNonNull(sourceContext)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                maxShortcuts = sourceContext.getSystemService(
                    ShortcutManager::class.java
                )!!.maxShortcutCountPerActivity
            } else {
                maxShortcuts = 5
            }
        }
        // Zero means unsupported; the count also caps how many items may be added.
        if (maxShortcuts == 0) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "当前系统不支持创建快捷入口"
            )
        }

        val listParamsInfo = jsonParams.optJSONArray("items");
        // A missing or empty items array still runs removeAllDynamicShortcuts, then succeeds without adding anything.
        if (listParamsInfo == null || listParamsInfo.length() == 0) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(
                source.context()
            )
            return JSFunctionResp.success()
        }
        val shortcuts = ArrayList<ShortcutInfoCompat>()
        val total = listParamsInfo.length()
        // This is checked before any item is parsed. For example, a cap of 4 with 5 items fails
        // here and leaves the existing shortcuts untouched.
        if (total > maxShortcuts) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "items 数量超过上限 ${maxShortcuts}"
            )
        }

        if (total > 0) {
            for (i in 0 until total) {
                val paramInfo = listParamsInfo.optJSONObject(i);
                // The tag becomes the shortcut id given to ShortcutInfoCompat.Builder below.
                val tag = paramInfo.optString("tag");
                if (tag == null || tag.isEmpty()) {
                    return JSFunctionResp.fail(
                        BridgeErrorCode.NON_EMPTY_PARAMETER.errCode,
                        "index[${i}] tag 不可为空"
                    )
                }
                val title = paramInfo.optString("title");
                if (title == null || title.isEmpty()) {
                    return JSFunctionResp.fail(
                        BridgeErrorCode.NON_EMPTY_PARAMETER.errCode,
                        "index[${i}] title 不可为空"
                    )
                }
                var icon = paramInfo.optString("icon");
                // Only the segment after the first comma is kept, so a prefixed value such as
                // "data:image/png;base64,AAAA" becomes "AAAA".
                if (icon.contains(",")) {
                    icon = icon.split(",")[1]
                }
                // AppUtils turns the icon string into a Bitmap. A null result fails the whole
                // call, naming the item's index.
                var iconBitmap =
                    AppUtils.decodeByteArray(AppUtils.decodeBase64(icon), 0);
                if (iconBitmap == null) {
                    return JSFunctionResp.fail(
                        BridgeErrorCode.NON_EMPTY_PARAMETER.errCode,
                        "index[${i}] 解析icon图片失败"
                    )
                }

                val context = source.context()
                // with_home_page and open_url are the extras that GetAppShortcutItems later reads
                // back from the shortcut's last intent.
                val targetIntent = Intent(context, SchemeFilterActivity::class.java)
                targetIntent.action = Intent.ACTION_VIEW
                targetIntent.putExtra("with_home_page", true);
                targetIntent.putExtra("open_url", paramInfo.optString("openUrl"));
                val builder = ShortcutInfoCompat.Builder(source.context(), tag)
                builder.setIntents(arrayOf(targetIntent))
                builder.setShortLabel(title)
                // The subtitle becomes the long label. An empty subtitle is skipped when
                // buildShortcuts copies the fields over.
                builder.setLongLabel(paramInfo.optString("subtitle"))
                // icon type 1: bitmap
                val iconCompat = IconCompat.createWithBitmap(iconBitmap)
                builder.setIcon(iconCompat)
                val shortcutInfo = builder.build()
                // The label and intents were both set above from validated values, so every item
                // that reaches these checks passes them.
                if (TextUtils.isEmpty(shortcutInfo.shortLabel)) {
                    throw IllegalArgumentException("Shortcut must have a non-empty label")
                }
                val intents = shortcutInfo.intents
                if (intents == null || intents.isEmpty()) {
                    throw IllegalArgumentException("Shortcut must have an intent")
                }

                shortcuts.add(shortcutInfo)
            }
        }
        // Removal comes after every item has been validated and before anything is added, so the
        // new list replaces the old one. If buildShortcuts then returns false, the old shortcuts
        // have already been removed.
        ShortcutManagerCompat.removeAllDynamicShortcuts(
            source.context()
        )
        if (!buildShortcuts(source.context(), shortcuts)) {
            return JSFunctionResp.fail(
                BridgeErrorCode.INNER_ERROR.errCode,
                "创建快捷入口失败"
            )
        }
        return JSFunctionResp.success()
    }

    /**
     * Returns false when addDynamicShortcuts rejects the list or the system is below N_MR1.
     * This is ShortcutManagerCompat.addDynamicShortcuts written out with the public getters; its
     * persons and saver/listener steps have no public form and are left out (no person is ever
     * set here, and no saver or listener is declared).
     */
    private fun buildShortcuts(context: Context, shortcuts: ArrayList<ShortcutInfoCompat>): Boolean {
        // toBeUpdated is the caller's list itself, so the removals and icon swaps below change
        // that same list.
        val toBeUpdated = shortcuts
        // Android 10 及以下系统需检查 icon
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            // Iterates over a copy, because entries in toBeUpdated are removed or replaced during
            // the loop.
            for (shortcut in ArrayList(toBeUpdated)) {

                val icon = shortcut.icon
                if (null == icon) {
                    // On Android 10 and below, a shortcut with no icon is dropped rather than
                    // failing the call.
                    toBeUpdated.remove(shortcut)
                } else {
                    //  检查 图标
                    val type = icon.type
                    // icon types 6 and 4 are read from a stream
                    if (type == 6 || type == 4) {
                        val iconStream = icon.getUriInputStream(context)
                        if (null == iconStream) {
                            // A missing stream, or a stream that BitmapFactory cannot decode,
                            // drops just this shortcut.
                            toBeUpdated.remove(shortcut)
                        } else {
                            val bitmap = BitmapFactory.decodeStream(iconStream);
                            if (null == bitmap) {
                                toBeUpdated.remove(shortcut)
                            } else {
                                // 替换 icon 为位图
                                val newIcon =
                                    if (type == 6)
                                        // Type 6 becomes type 5 and type 4 becomes type 1; both
                                        // carry the decoded bitmap.
                                        IconCompat.createWithAdaptiveBitmap(bitmap) else
                                        IconCompat.createWithBitmap(bitmap)
                                // The entry is replaced at the position of the original object.
                                // ShortcutInfoCompat.Builder(shortcut) carries over the other
                                // fields, and only the icon changes.
                                toBeUpdated[toBeUpdated.indexOf(shortcut)] =
                                    ShortcutInfoCompat.Builder(shortcut).setIcon(newIcon).build()
                            }
                        }
                    }
                }
            }
        }

        // Below N_MR1 no ShortcutInfo is built and nothing is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Each compat item is copied onto a platform ShortcutInfo. The id, short label,
            // intents and rank are always copied; the icon, long label, disabled message,
            // activity, categories and extras only when they are set.
            val shortcutInfos = ArrayList<ShortcutInfo>()
            for (shortcut in toBeUpdated) {
                val builder = ShortcutInfo.Builder(context, shortcut.id)
                    .setShortLabel(shortcut.shortLabel)
                    .setIntents(shortcut.intents)
                val icon = shortcut.icon
                if (icon != null) {
                    builder.setIcon(icon.toIcon(context))
                }
                if (!TextUtils.isEmpty(shortcut.longLabel)) {
                    builder.setLongLabel(shortcut.longLabel!!)
                }
                if (!TextUtils.isEmpty(shortcut.disabledMessage)) {
                    builder.setDisabledMessage(shortcut.disabledMessage!!)
                }
                val activity: ComponentName? = shortcut.activity
                if (activity != null) {
                    builder.setActivity(activity)
                }
                val categories: Set<String>? = shortcut.categories
                if (categories != null) {
                    builder.setCategories(categories)
                }
                builder.setRank(shortcut.rank)
                val extras: PersistableBundle? = shortcut.extras
                if (extras != null) {
                    builder.setExtras(extras)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val locusId = shortcut.locusId
                    if (locusId != null) {
                        builder.setLocusId(locusId.toLocusId())
                    }
                    builder.setLongLived(false)
                } else {
                    // Below Android 10 the locus id and long-lived flag go into the extras
                    val extrasBelowQ = shortcut.extras ?: PersistableBundle()
                    val locusId = shortcut.locusId
                    if (locusId != null) {
                        extrasBelowQ.putString("extraLocusId", locusId.id)
                    }
                    extrasBelowQ.putBoolean("extraLongLived", false)
                    builder.setExtras(extrasBelowQ)
                }
                shortcutInfos.add(builder.build())
            }
            // If toBeUpdated became empty after the icon checks, this call still runs, with an
            // empty list.
            if (!context.getSystemService(
                    ShortcutManager::class.java
                )!!.addDynamicShortcuts(shortcutInfos)
            ) {
                return false
            }
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    }
}
