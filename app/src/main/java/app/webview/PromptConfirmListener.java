/*
 * Positive-button listener for a prompt dialog: it dismisses the controller's dialog and confirms
 * the pending JsPromptResult with the text typed in the EditText.
 */
package app.webview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
     * 对话框确认监听器
     * 处理确认按钮点击事件
     */
    public class PromptConfirmListener implements DialogInterface.OnClickListener {

            public final DialogController controller;
            public final EditText input;
        public PromptConfirmListener(DialogController dialogController, EditText input) {
            this.controller = dialogController;
            this.input = input;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            this.controller.dismissDialog(this.controller.dialog);
            JsPromptResult result = this.controller.pendingResult;
            // The text is read at click time; with no pending result it is dropped and nothing is
            // confirmed.
            if(result!=null)  result.confirm(this.input.getText().toString());
        }
    }
