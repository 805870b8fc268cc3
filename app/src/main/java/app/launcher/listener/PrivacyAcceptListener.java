/*
 * Wraps another dialog listener to record privacy consent. It hides the dialog, stores the
 * privacy_can_fetch flag as true, then forwards the same click to the wrapped listener.
 */
package app.launcher.listener;

import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;

import app.storage.CacheManager;

/**
 * 隐私协议-同意时处理
 */
public final class PrivacyAcceptListener implements IDGDialogControlListener {
    public final IDGDialogControlListener delegate;

    public PrivacyAcceptListener(IDGDialogControlListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {
        fragment.hideDialog();
        CacheManager cacheManager = CacheManager.INSTANCE;
        // The flag is written before the delegate runs, so whatever the delegate starts sees
        // consent already recorded.
        CacheManager.getStorage().put("privacy_can_fetch", true);
        delegate.onClick(which, button, fragment);
    }
}
