/*
 * Cancel listener that dismisses the dialog and then passes the controller's pending result to
 * DialogController.cancelPrompt, so a dialog closed by cancel still settles its page call.
 */
package app.webview;

import android.content.DialogInterface;

/**
     * 对话框取消监听器
     * 处理对话框取消事件
     */
    public class DialogCancelListener implements DialogInterface.OnCancelListener {


        public final DialogController controller;
        public DialogCancelListener(DialogController dialogController) {
            this.controller = dialogController;
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            DialogController.cancelPrompt(this.controller,this.controller.pendingResult);
        }
    }
