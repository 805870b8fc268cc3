/*
 * Hosts a Huawei Scan Kit camera view inside a scan screen. onCreate builds the RemoteView from
 * the shared ScanConfig, wires the close, settings, flash and album controls, requests any missing
 * permissions and moves the title bar below a translucent status bar. Each lifecycle callback is
 * forwarded to the RemoteView. onResume and onRequestPermissionsResult both call refreshScanUi,
 * which shows either the live scanner with its animated line or a permission prompt. The
 * phone-state permission counts as granted whenever disableHianalyticsPrivacy reports success, so
 * that method runs again on every permission check.
 */
package com.bratetia.library.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bratetia.dgxqb.R;
import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider;

import app.scan.ui.AnimatedScanDrawable;
import app.scan.ui.BackClickListener;
import app.scan.ui.LightToggleListener;
import app.scan.ui.LightVisibleListener;
import app.scan.ui.OpenSettingsListener;
import app.scan.ui.PickImageClickListener;
import app.scan.ui.ScanConfig;
import app.scan.ui.ScanResultCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DGScanKitActivity extends Activity {

    /**
     * Format passed to the RemoteView builder when the config selects neither single-format case
     * below.
     */
    public static final int NO_SCAN_TYPE = 0;

    /**
     * RemoteView是华为提供的扫码view，相机启动，视频流读取，解码都在内部完成
     */
    public RemoteView remoteView;

    public RelativeLayout titleBar;

    /**
     * remoteView的容器
     */
    public FrameLayout rimLayout;

    /**
     * 扫描区域的动画容器
     */
    public ImageView scanAnimationView;

    /**
     * 封装了动画控制逻辑
     */
    public AnimatedScanDrawable scanLineAnimation;

    /**
     * 闪光灯开关执行部件，实际的执行逻辑交给了remoteView
     */
    public ImageView flashLightIcon;
    /**
     * 闪关灯开关切换容器
     */
    public LinearLayout flashLightLayout;

    public TextView flashLightText;
    /**
     * 从相册选择
     */
    public ImageView albumView;
    /**
     * 关闭扫码页面
     */
    public ImageView closeView;
    /**
     * 跳转到系统设置一填写权限
     */
    public TextView settingView;
    /**
     * 相机拒绝访问权限的显示容器
     */
    public LinearLayout cameraPermissionLayout;
    /**
     * 相机拒绝访问权限的显示容器里面的提示文案
     */
    public TextView settingTipView;
    /**
     * 扫码权限通过的情况下，提示用户对准二维码扫描
     */
    public TextView scanTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sacn_activity_scan_kit);
        titleBar = findViewById(R.id.rl_title_bar);
        rimLayout = findViewById(R.id.rim);
        scanAnimationView = findViewById(R.id.iv_scan_animation);
        flashLightIcon = findViewById(R.id.iv_flash_light);
        flashLightLayout = findViewById(R.id.ll_flash_light);
        albumView = findViewById(R.id.iv_album);
        closeView = findViewById(R.id.iv_close);
        settingView = findViewById(R.id.tv_setting);
        cameraPermissionLayout = findViewById(R.id.ll_camera_permission);
        flashLightText = findViewById(R.id.tv_flash_light);
        settingTipView = findViewById(R.id.tv_setting_tip);
        scanTipView = findViewById(R.id.tv_scan_tip);

        int scanType = NO_SCAN_TYPE;
        ScanConfig config = ScanConfig.Holder.instance;
        // Only the two mixed cases pick a format. multiScan without galleryEnabled gives
        // CODABAR_SCAN_TYPE, and galleryEnabled without multiScan gives QRCODE_SCAN_TYPE. Both or
        // neither leave NO_SCAN_TYPE.
        if (config.multiScan && !config.galleryEnabled) {
            scanType = HmsScanBase.CODABAR_SCAN_TYPE;
        } else if (config.galleryEnabled && !config.multiScan) {
            scanType = HmsScanBase.QRCODE_SCAN_TYPE;
        }

        // 创建扫码view
        remoteView = new RemoteView.Builder().setContext(this).setFormat(scanType).build();
        // 根据闪光灯可用状态进行闪光灯开关图标的可见性控制
        remoteView.setOnLightVisibleCallback(new LightVisibleListener(this));
        // 设置扫码结果监听回调
        remoteView.setOnResultCallback(new ScanResultCallback(this));

        // The RemoteView gets the saved state before it is attached. The overrides below keep
        // forwarding onStart, onResume, onPause, onStop and onDestroy to it.
        remoteView.onCreate(savedInstanceState);

        rimLayout.addView(remoteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The drawable is started only in refreshScanUi once both permissions are granted, and
        // onPause stops it under the same check.
        scanLineAnimation = new AnimatedScanDrawable(getResources());
        scanAnimationView.setBackground(scanLineAnimation);

        albumView.setVisibility(config.flashAvailable ? View.VISIBLE : View.GONE);


        ArrayList<String> permissionList = new ArrayList<>();
        // hasPhoneStatePermission returns true when analytics could be switched off, and then
        // READ_PHONE_STATE is not requested.
        if (!hasPhoneStatePermission()) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!hasCameraPermission()) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        // 提前申请缺少的权限
        if (!permissionList.isEmpty()) {
            // Request code 0x1002 marks this activity's own request; onRequestPermissionsResult
            // keeps it away from the RemoteView.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 0x1002);
        }

        // 关闭
        closeView.setOnClickListener(new BackClickListener(this));

        // 权限设置跳转
        settingView.setOnClickListener(new OpenSettingsListener(this));

        // 手电筒
        flashLightLayout.setOnClickListener(new LightToggleListener(this));

        // 从相册选择
        albumView.setOnClickListener(new PickImageClickListener(this));

        Window window = getWindow();
        // Without a window, the translucency flags and the title bar margin are both skipped.
        if (window == null) {
            return;
        }
        // With translucent bars the layout extends under the status bar, so the title bar gets a
        // top margin equal to the status bar height.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        int statusBarHeight = 0;
        try {
            // Below API 29 the height id is read by reflection from the platform's internal
            // dimension class. From 29 on it is looked up by name, and an id of 0 leaves the
            // height at 0.
            if (Build.VERSION.SDK_INT < 29) {
                Class<?> cl = Class.forName("com.android.internal.R$dimen");
                Object o = cl.newInstance();
                Field field = cl.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } else {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e1) {
        }
        // Any exception above leaves statusBarHeight at 0, so the title bar then gets no top
        // margin.
        layoutParams.topMargin = statusBarHeight;

        // isInMultiWindowMode exists only from API 24. In that mode the navigation bar is made
        // opaque again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 更新扫码页面状态
     */
    public final void refreshScanUi() {
        // With both checks passing, the scanner, the tip and the animated line are shown over a
        // transparent frame. disableHianalyticsPrivacy runs again here for its effect on the
        // analytics settings.
        if (hasCameraPermission() && hasPhoneStatePermission()) {
            scanAnimationView.setVisibility(View.VISIBLE);
            cameraPermissionLayout.setVisibility(View.GONE);
            scanTipView.setVisibility(View.VISIBLE);
            scanLineAnimation.start();
            remoteView.setVisibility(View.VISIBLE);
            rimLayout.setBackgroundColor(Color.TRANSPARENT);
            disableHianalyticsPrivacy();

        } else {
            cameraPermissionLayout.setVisibility(View.VISIBLE);
            // A camera denial takes priority; the phone-state text appears only when the camera is
            // granted. The app label fills the string's placeholder, or an empty string is used
            // when reading the package info fails.
            int tipRes = !hasCameraPermission() ? R.string.scan_camera_denied : R.string.read_phone_state_denied;
            String appName;
            try {
                PackageManager packageManager = getPackageManager();
                appName = packageManager.getPackageInfo(getPackageName(), 0).applicationInfo.loadLabel(packageManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
                appName = "";
            }
            settingTipView.setText(getResources().getString(tipRes, appName));

            scanAnimationView.setVisibility(View.GONE);
            scanTipView.setVisibility(View.GONE);
            remoteView.setVisibility(View.GONE);
            // With the camera view hidden, the frame is painted black behind the permission
            // prompt.
            rimLayout.setBackgroundColor(Color.BLACK);
        }

    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasPhoneStatePermission() {
        // The analytics switch runs on every call. When it reports success, true is returned
        // without checking READ_PHONE_STATE at all.
        boolean disable = disableHianalyticsPrivacy();
        if (disable) {
            // 已经禁用了埋点，不需要申请权限
            return true;

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 返回是否禁用了统计埋点
     *
     * @return true 已经禁用了统计埋点
     */
    public final boolean disableHianalyticsPrivacy() {
        // Below API 30 nothing is changed and success is reported, so READ_PHONE_STATE is never
        // required on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        // When ro.hw.country is CN (case ignored), the result is false and the phone-state
        // permission must be granted. An unreadable property yields UNKNOWN and falls through to
        // the reflection below.
        String rom_country = SystemPropUtils.getProperty("get", "ro.hw.country", "android.os.SystemProperties", "UNKNOWN");
        if ("CN".equalsIgnoreCase(rom_country)) {
            return false;
        }

        try {
            // Reads field f from the provider instance. Only when it holds a
            // com.huawei.hms.mlkit.common.ha.a is that object's boolean field e set to false. Any
            // reflection exception returns false, while a value of another type changes nothing
            // and still returns true.
            Field privacyField = HianalyticsLogProvider.class.getDeclaredField("f");
            privacyField.setAccessible(true);
            Object privacyConfig = privacyField.get(HianalyticsLogProvider.getInstance());
            if (privacyConfig instanceof com.huawei.hms.mlkit.common.ha.a) {
                Field privacy = privacyConfig.getClass().getDeclaredField("e");
                privacy.setAccessible(true);
                privacy.setBoolean(privacyConfig, false);
                privacy.setAccessible(false);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, a registered listener receives onCancel only when the
        // config enables callbacks.
        if (ScanConfig.Holder.instance.useCallback) {
            DGScanner.IScanResultListener resultListener = ScanConfig.resultListener;
            if (resultListener != null) {
                resultListener.onCancel();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the RemoteView when it exists.
        if (remoteView != null) {
            remoteView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        remoteView.onPause();
        // Uses the same condition as the start in refreshScanUi, so the animation is stopped only
        // when it may have been started.
        if (hasCameraPermission() && hasPhoneStatePermission()) {
            scanLineAnimation.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        remoteView.onResume();
        // The screen is checked again on every resume, so a permission change made while the
        // activity was in the background updates the UI.
        refreshScanUi();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0x1002 came from onCreate and is handled only by refreshScanUi; any other code goes
        // to the RemoteView first.
        if (remoteView != null && requestCode != 0x1002) {
            remoteView.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        refreshScanUi();
    }
}
