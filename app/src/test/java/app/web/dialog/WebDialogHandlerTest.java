/*
 * Tests WebDialogHandler, attached to a WebViewParentLayout inside a test activity. JS confirm and
 * prompt calls open AlertDialogs, which the tests fetch through ShadowAlertDialog.getLatestDialog
 * and click. Each Answer records how its result was completed. Page permission requests use
 * Request, which records grant or deny. A camera request goes through a fragment tagged
 * "ActionChooser". The test finishes that fragment's permission request by calling
 * onRequestPermissionsResult with the request code Robolectric recorded.
 */
package app.web.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.bridge.web.WebViewParentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system-WebView page's dialogs: JS confirm/prompt answered from the dialog buttons, and a
 * page's camera request granted or denied through the permission fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogHandlerTest {

    /** A JsPromptResult recording how it was answered. */
    static class Answer extends JsPromptResult {
        /**
         * Shared with the receiver lambda. Exactly one entry per completed result.
         */
        final List<String> answers;

        Answer() {
            // The list is created before super() runs, so the receiver lambda can capture it,
            // because an instance field cannot be read before the superclass constructor returns.
            this(new ArrayList<>());
        }

        private Answer(List<String> answers) {
            // Called when the result completes. It records "cancel" when the result is false,
            // "confirm" with no string, or "confirm:" followed by the entered string.
            super(r -> answers.add(!r.getResult() ? "cancel"
                    : ((JsPromptResult) r).getStringResult() == null ? "confirm" : "confirm:" + ((JsPromptResult) r).getStringResult()));
            this.answers = answers;
        }
    }

    /** A page's request for device resources, recording the answer. */
    static class Request extends PermissionRequest {
        final String[] resources;
        /**
         * Stays null until the handler calls grant or deny.
         */
        String answer;

        Request(String... resources) {
            this.resources = resources;
        }

        @Override
        public android.net.Uri getOrigin() {
            // Fixed origin reported to the handler for every request.
            return android.net.Uri.parse("https://m.example.com");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] granted) {
            // Only the fact of a grant is kept, not which resources were granted.
            answer = "grant";
        }

        @Override
        public void deny() {
            answer = "deny";
        }
    }

    /**
     * Binds a new handler to a layout in the activity and to the activity itself, before any JS or
     * permission callback reaches it.
     */
    private static WebDialogHandler attach(BridgeTestPage.TestActivity activity) {
        WebDialogHandler handler = new WebDialogHandler();
        handler.attach(new WebViewParentLayout(activity), activity);
        return handler;
    }

    @Test
    public void confirmAndPromptAnswerFromTheDialogButtons() {
        BridgeTestPage.TestActivity activity = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
        WebDialogHandler handler = attach(activity);
        WebView webView = new WebView(activity);

        Answer confirm = new Answer();
        // The positive button completes the result with no string, so the list should read
        // "confirm".
        handler.onJsConfirm(webView, "https://m.example.com", "Delete?", confirm);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Answer prompt = new Answer();
        // The default "anon" is replaced with "Li" before the positive click, so the entered text
        // is what comes back.
        handler.onJsPrompt(webView, "https://m.example.com", "Name", "anon", prompt);
        AlertDialog promptDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The prompt dialog's custom view is the EditText that holds the answer.
        EditText input = (EditText) shadowOf(promptDialog).getView();
        input.setText("Li");
        promptDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Single-entry lists show each result was completed exactly once.
        assertEquals(List.of("confirm"), confirm.answers);
        assertEquals(List.of("confirm:Li"), prompt.answers);
    }

    @Test
    public void aSecondPromptShowsItsOwnQuestionAndDefault() {
        BridgeTestPage.TestActivity activity = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
        WebDialogHandler handler = attach(activity);
        WebView webView = new WebView(activity);

        // The first prompt is confirmed unchanged, so the second prompt follows a dialog that has
        // already been used.
        handler.onJsPrompt(webView, "https://m.example.com", "Name", "anon", new Answer());
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Answer city = new Answer();
        handler.onJsPrompt(webView, "https://m.example.com", "City", "Beijing", city);
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The second prompt's question shows as the dialog title, not the first prompt's "Name".
        assertEquals("City", shadowOf(second).getTitle().toString());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Left untouched, the field returns the second prompt's default rather than anything from
        // the first.
        assertEquals(List.of("confirm:Beijing"), city.answers);
    }

    @Test
    public void cameraRequestAsksForThePermissionAndADenialDeniesThePage() {
        BridgeTestPage.TestActivity activity = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
        WebDialogHandler handler = attach(activity);

        // nothing the app must ask for: granted at once
        Request midi = new Request(PermissionRequest.RESOURCE_MIDI_SYSEX);
        handler.onPermissionRequest(midi);
        // Checked without idling the looper, so this grant happens synchronously inside
        // onPermissionRequest.
        assertEquals("grant", midi.answer);

        Request denied = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        // A video capture request needs the camera permission, so the handler adds the
        // ActionChooser fragment. It is committed only after the idle.
        handler.onPermissionRequest(denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ActionChooser") != null);
        // The code is read from the last recorded request, so the answer goes back to the same
        // request the fragment made.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Calling onRequestPermissionsResult directly lets the activity pass a denial on to the
        // fragment, which then denies the page.
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("deny", denied.answer);

        // the fragment removes itself once it has answered
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ActionChooser") == null);
    }

    @Test
    public void cameraRequestAfterTheActivitySavedItsStateIsStillAsked() {
        ActivityController<BridgeTestPage.TestActivity> controller = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup();
        BridgeTestPage.TestActivity activity = controller.get();
        WebDialogHandler handler = attach(activity);
        // Once onSaveInstanceState has run, FragmentManager rejects a plain commit, so this checks
        // the fragment is still added in that state.
        controller.pause().saveInstanceState(new Bundle()).stop();

        Request request = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        handler.onPermissionRequest(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ActionChooser") != null);

        // The request code is read only after the activity is started and resumed again.
        controller.start().resume();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Grants CAMERA in the shadow application too, so any permission check agrees with the
        // GRANTED result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("grant", request.answer);
    }
}
