/*
 * Negative-button listener. It dismisses the controller's dialog if it is showing, then cancels
 * the pending JsResult so the page's call returns; a null pending result is skipped.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
     * 对话框取消监听器
     * 处理取消按钮点击事件
     */
    public class JsCancelListener implements DialogInterface.OnClickListener {


        public final DialogController controller;
        public JsCancelListener(DialogController dialogController) {
            this.controller = dialogController;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            this.controller.dismissDialog(this.controller.dialog);
            JsResult result = this.controller.pendingResult;
            if(result!=null)  result.cancel();
        }
    }
