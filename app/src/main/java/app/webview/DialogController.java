package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import com.bratetia.module.x5bridge.X5WebViewParentLayout;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 page's own JS dialogs (the X5 twin of app.web.dialog.WebDialogHandler): alerts as a
 * toast, prompts as a dialog with an input. IndicatorChromeClient hands it alerts and prompts
 * the page's own chrome client leaves unhandled.
 */
public class DialogController extends WebChromeHandler {

    public Activity activity;
    public X5WebViewParentLayout layout;
    /**
     * The prompt dialog, built once and reused.
     */
    public AlertDialog dialog;
    /**
     * The prompt the dialog answers.
     */
    public JsPromptResult pendingResult;
    public Toast toast;

    public static void cancelPrompt(DialogController controller, JsPromptResult result) {
        if (result != null) {
            result.cancel();
        }
    }

    @Override
    public void attachToLayout(X5WebViewParentLayout layout, Activity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onJsMessage(WebView view, String origin, String message) {
        showToast(view, message);
    }

    @Override
    public void onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        showToast(view, message);
        if (jsResult != null) {
            jsResult.confirm();
        }
    }

    private void showToast(WebView view, String message) {
        if (toast == null) {
            toast = Toast.makeText(view.getContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // A finishing or destroyed page cannot show a dialog: the prompt is cancelled.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            cancelPrompt(this, result);
            return;
        }
        EditText input = new EditText(activity);
        input.setText(defaultValue);
        dismissDialog(dialog);
        dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setTitle(message)
                .setNegativeButton(android.R.string.cancel, new JsCancelListener(this))
                .setPositiveButton(android.R.string.ok, new PromptConfirmListener(this, input))
                .setOnCancelListener(new DialogCancelListener(this))
                .create();
        pendingResult = result;
        dialog.show();
    }

    /**
     * Load errors are shown by the page itself (its error page), so nothing is drawn here.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * The page's settings allow no extra windows, so no request comes here.
     */
    @Override
    public void onNewWindowRequest(WebView view, String targetUrl, Handler.Callback transport) {
    }

    /**
     * The page asks for no device resource through the web view: any request is denied.
     */
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    /**
     * File choosing goes through the bridge functions, not the web view.
     */
    @Override
    public void onShowFileChooser(String[] acceptTypes, String captureType) {
    }

    @Override
    public void onHideCustomView() {
    }

    /**
     * Like the page's web client, certificate errors are not passed: the load is cancelled.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
