/*
 * Supplies the native UI for a WebView page. Alerts become a shared toast, and confirm and prompt
 * calls become dialogs whose listener classes settle the pending JS result. A main-frame load
 * error replaces a stub with an error container, a request to leave the app is put to the user
 * first, and camera or microphone requests from the page are mapped to runtime permissions. SSL
 * errors are shown as a continue-or-cancel dialog. attach must run first, because the dialog,
 * error and permission paths read the activity, layout and resources it stores.
 */
package app.web.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bratetia.bridge.web.WebViewParentLayout;
import com.bratetia.dgxqb.R;

import app.camera.PermissionRequestFragment;
import app.camera.PickRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WebDialogHandler extends WebUiController {

    /**
     * Built on the first confirm and reused afterwards, with only its message changed per call.
     */
    public AlertDialog confirmDialog;
    public Activity activity;

    public WebViewParentLayout parentLayout;

    /**
     * Pending prompt and confirm results waiting for the user's answer; the listener classes read
     * them to complete the call, and each new call overwrites them.
     */
    public JsPromptResult pendingPrompt = null;
    public JsResult pendingResult = null;
    public AlertDialog promptDialog = null;
    public AlertDialog leaveDialog = null;
    public Resources resources = null;

    /**
     * Cancels the result only when one exists, so a cancel with nothing pending does nothing.
     */
    public static void cancelResult(WebDialogHandler handler, JsResult pendingResult) {
        if (pendingResult != null) {
            pendingResult.cancel();
        }
    }

    @Override
    public void attach(WebViewParentLayout parentLayout, Activity activity) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        // Cached so that onLeaveApp can format its strings.
        this.resources = activity.getResources();
    }

    /**
     * Shows only the message s1 as a short toast. The toast is kept in WebUtils.toast and reused,
     * so a new alert replaces the text of one that is still showing.
     */
    @Override
    public void onJsAlert(WebView webView, String s, String s1) {
        Context applicationContext = webView.getContext().getApplicationContext();
        Toast toast = WebUtils.toast;
        if (toast == null) {
            WebUtils.toast = Toast.makeText(applicationContext.getApplicationContext(), s1, Toast.LENGTH_SHORT);
        } else {
            toast.setText(s1);
        }
        WebUtils.toast.show();
    }

    @Override
    public void onJsConfirm(WebView webView, String s, String s1, JsResult pendingResult) {
        Activity activity = this.activity;
        // Without a live activity no dialog can be shown, so the result is cancelled at once;
        // confirm() then returns false and the page is not left waiting.
        if (activity == null || activity.isFinishing()) {
            if (pendingResult != null) {
                pendingResult.cancel();
            }
            return;
        }
        if (activity.isDestroyed()) {
            if (pendingResult != null) {
                pendingResult.cancel();
            }
            return;
        }
        // The listeners hold this handler rather than a particular result, so one dialog can serve
        // every call as long as pendingResult is updated before show.
        if (this.confirmDialog == null) {
            this.confirmDialog = new AlertDialog
                    .Builder(activity)
                    .setMessage(s1)
                    .setNegativeButton(android.R.string.cancel, new WebDialogNegativeListener(this))
                    .setPositiveButton(android.R.string.ok, new WebDialogConfirmListener(this))
                    .setOnCancelListener(new WebDialogCancelListener(this))
                    .create();
        }
        this.confirmDialog.setMessage(s1);
        // Stored before show so that any button press sees this call's result.
        this.pendingResult = pendingResult;
        this.confirmDialog.show();
    }

    @Override
    public void onJsPrompt(WebView view, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing()) {
            if (activity.isDestroyed()) {
                jsPromptResult.cancel();
                return;
            }

            EditText editText = new EditText(activity);
            editText.setText(s2);
            // Unlike confirm, a new dialog is built on every call because the EditText is
            // pre-filled with this call's default text s2 and the title is the message s1.
            this.promptDialog = new AlertDialog
                    .Builder(activity)
                    .setView(editText)
                    .setTitle(s1)
                    .setNegativeButton(android.R.string.cancel, new PromptNegativeListener(this))
                    .setPositiveButton(android.R.string.ok, new PromptPositiveListener(this, editText))
                    .setOnCancelListener(new PromptCancelListener(this))
                    .create();

            this.pendingPrompt = jsPromptResult;
            this.promptDialog.show();
            return;
        }
        // Reached when there is no activity or it is finishing; cancelling makes the page's
        // prompt() return null.
        jsPromptResult.cancel();
    }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String s1, String s2) {
        WebViewParentLayout parentLayout = this.parentLayout;
        if (parentLayout == null) {
            return;
        }
        // On the first error a white container is built and takes the stub's place; on later
        // errors the stored container is simply made visible again.
        View errorContainer = parentLayout.errorContainer;
        if (errorContainer != null) {
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            FrameLayout container = new FrameLayout(parentLayout.getContext());
            container.setBackgroundColor(0xFFFFFFFF);

            container.setId(R.id.bridge_mainframe_error_container_id);
            // The layout whose resource id is held in preferredWidth is inflated only when it is
            // not -1 and no errorView is set.
            if (parentLayout.errorView == null && parentLayout.preferredWidth != -1) {
                LayoutInflater.from(parentLayout.getContext()).inflate(parentLayout.preferredWidth, container, true);
            }

            // the error container takes the place of the stub
            ViewStub stub = parentLayout.findViewById(R.id.bridge_mainframe_error_view_sub_id);
            // If the stub is absent, indexOfChild gives -1 and addView appends the container at
            // the end; the layout params are then null, so the container gets default params.
            int index = parentLayout.indexOfChild(stub);
            parentLayout.removeViewInLayout(stub);
            ViewGroup.LayoutParams params = stub != null ? stub.getLayoutParams() : null;
            if (params != null) {
                parentLayout.errorContainer = container;
                parentLayout.addView(container, index, params);
            } else {
                parentLayout.errorContainer = container;
                parentLayout.addView(container, index);
            }

            container.setVisibility(View.VISIBLE);
            errorContainer = container;
            // preferredHeight holds a view id. If that view exists inside the container it gets
            // the click listener, otherwise the whole container does, and a value of -1 always
            // selects the container.
            if (parentLayout.preferredHeight != -1) {
                View v = container.findViewById(parentLayout.preferredHeight);
                if (v != null) {
                    v.setOnClickListener(new ErrorViewClickListener(parentLayout, v));
                } else {
                    container.setOnClickListener(new ErrorContainerClickListener(parentLayout, container));
                }
            } else {
                container.setOnClickListener(new ErrorContainerClickListener(parentLayout, container));
            }
        }
        // Runs on every error, so the same target chosen above is made clickable again each time.
        if (parentLayout.preferredHeight != -1) {
            View v = errorContainer.findViewById(parentLayout.preferredHeight);
            if (v != null) {
                v.setClickable(true);
                return;
            }
        }

        errorContainer.setClickable(true);
    }

    @Override
    public void onLeaveApp(WebView view, String s, Handler.Callback callback) {
        // Asks the user before leaving the app. The callback receives a Message whose what is -1
        // for Cancel and 1 for Leave, and a null callback is skipped.
        Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The app label is inserted into the formatted leave message.
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
        this.leaveDialog = builder2
                .setMessage(this.resources.getString(R.string.bridge_web_leave_app_and_go_other_page, appName))
                .setTitle(this.resources.getString(R.string.bridge_web_tips))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.handleMessage(Message.obtain(null, -1));
                        }
                    }
                }).setPositiveButton(this.resources.getString(R.string.bridge_web_leave), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.handleMessage(Message.obtain(null, 1));
                        }
                    }
                }).create();
        this.leaveDialog.show();
    }

    @Override
    public void onPermissionRequest(PermissionRequest webRequest) {
        String[] permissions = webRequest.getResources();
        // map the requested web resources to runtime permissions
        Set<String> permissionSet = new HashSet<>(Arrays.asList(permissions));
        ArrayList<String> permissionList = new ArrayList<>(permissionSet.size());
        if (permissionSet.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (permissionSet.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        // A request that involves neither video nor audio capture is granted outright, with all of
        // its resources.
        if (permissionList.isEmpty()) {
            webRequest.grant(permissions);
            return;
        }
        List<String> missing = WebUtils.getDeniedPermissions(this.activity, permissionList.toArray(new String[0]));
        // When nothing is denied the page is granted immediately; otherwise only the missing
        // permissions are requested.
        if (missing.isEmpty()) {
            webRequest.grant(permissions);
        } else {
            PickRequest request = PickRequest.forPermissions(missing.toArray(new String[0]));
            request.requestType = 1;
            request.result = new PermissionRequestFragment.PermissionsResultListener() {
                @Override
                public void onPermissionsResult(String[] requested, int[] grantResults, Bundle extras) {
                    // Re-checks the system state instead of reading grantResults, and grants the
                    // original resources only if none of the missing permissions are still denied.
                    List<String> missing1 = WebUtils.getDeniedPermissions(WebDialogHandler.this.activity, missing.toArray(new String[0]));
                    if (missing1.isEmpty()) {
                        webRequest.grant(permissions);
                    } else {
                        webRequest.deny();
                    }
                }

                @Override
                public void onError(String errorCode) {
                    // Any error or cancellation in the permission flow denies the whole web
                    // request.
                    webRequest.deny();
                }

                @Override
                public void onCancel() {
                    webRequest.deny();
                }
            };
            PermissionRequestFragment.show(this.activity, request);
        }
    }

    @Override
    public void onPermissionsDenied(String[] strings, String s) {

    }

    @Override
    public void hideMainFrameError() {
        FrameLayout parentLayout = this.parentLayout;
        if (parentLayout == null) {
            return;
        }
        // Looks up the container by its id rather than through the stored field, so the call does
        // nothing if no error was ever shown.
        View errorContainer = parentLayout.findViewById(R.id.bridge_mainframe_error_container_id);
        if (errorContainer != null) {
            errorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
        String message2;
        // Each primary SSL error code picks its own message, and any other code falls back to a
        // general SSL message.
        switch (sslError.getPrimaryError()) {
            case android.net.http.SslError.SSL_NOTYETVALID:
                message2 = this.activity.getString(R.string.bridge_web_message_show_ssl_not_yet_valid);
                break;
            case android.net.http.SslError.SSL_EXPIRED:
                message2 = this.activity.getString(R.string.bridge_web_message_show_ssl_expired);
                break;
            case android.net.http.SslError.SSL_IDMISMATCH:
                message2 = this.activity.getString(R.string.bridge_web_message_show_ssl_hostname_mismatch);
                break;
            case android.net.http.SslError.SSL_UNTRUSTED:
                message2 = this.activity.getString(R.string.bridge_web_message_show_ssl_untrusted);
                break;
            default:
                message2 = this.activity.getString(R.string.bridge_web_message_show_ssl_error);
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Joined with no separator, so any spacing has to come from the string resources
        // themselves.
        String message = new StringBuilder().append(message2).append(this.activity.getString(R.string.bridge_web_message_show_continue)).toString();
        builder.setTitle(this.activity.getString(R.string.bridge_web_title_ssl_error));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.bridge_web_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The continue button lets the load go ahead; the cancel button and a dialog
                // cancel both call cancel, so each way of closing the dialog answers the handler.
                sslErrorHandler.proceed();
            }
        });
        builder.setNegativeButton(R.string.bridge_web_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslErrorHandler.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sslErrorHandler.cancel();
            }
        });
        builder.show();
    }
}
