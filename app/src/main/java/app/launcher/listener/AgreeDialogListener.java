/*
 * Handles the button of the dialog shown after privacy consent by setting up the router and then
 * asking the launcher's view model to load its configuration.
 */
package app.launcher.listener;

import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.uikit.dialog.DGDialogConfig;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.library.uikit.dialog.IDGDialogControlListener;
import com.bratetia.module.launcher.view.LauncherActivity;

/**
 * 同意隐私协议后弹框点击
 */
public final class AgreeDialogListener implements IDGDialogControlListener {
    public final LauncherActivity activity;

    public AgreeDialogListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(int which, DGDialogConfig.Button button, DGDialogFragment fragment) {

        // On each click the router is initialised first, and the config load starts only after
        // that.
        FrameworkFacade.INSTANCE.initRouter();
        activity.getViewModel().loadConfig();
    }
}
