/*
 * Handles a dialog button by showing the privacy hint string as a long toast; it does not hide the
 * dialog. It keeps no state, so one shared instance is exposed.
 */
package app.launcher.listener;

import com.bratetia.dgxqb.R;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;
import com.bratetia.library.utilcode.util.ToastUtils;

import app.device.ScreenUtils;

/**
 * 隐私提示语，点击toast
 */
public final class PrivacyHintToastListener implements IDGDialogControlListener {
    public static final PrivacyHintToastListener INSTANCE = new PrivacyHintToastListener();

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        ToastUtils.showLong(ScreenUtils.getString(R.string.privacy_hint));
    }
}
