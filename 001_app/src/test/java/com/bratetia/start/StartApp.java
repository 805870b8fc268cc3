package com.bratetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.module.launcher.view.LauncherActivity;
import com.bratetia.stubs.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the app in Robolectric, its host here, as a user starts it.
 * It starts the stub app server on this machine and points the app at it (dg.app.base.url),
 * launches the launcher, answers the privacy dialog when told (-Dprivacy=agree|disagree),
 * follows every activity the app starts, prints each screen and saves a PNG of it
 * (-Dscreens=DIR). -Durl=LINK starts the launcher with that link as its data; -Dpage=URL then
 * opens a page through the router. -Dcalls="CALL;;CALL…" (or @FILE, one call a line) hands page
 * calls to the page's `android` object as the WebView's JS engine would: "bridgeInvoke JSON",
 * "nativeEvent JSON", "subscribeEvent JSON", "prompt MESSAGE JSON" (a sync call through the page's
 * onJsPrompt) or "lifecycle pause|resume|stop|start"; it runs the loopers and prints every script
 * the app evaluates in the page. It does the host's part only: everything else is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.PageEngine.class, StartSystem.Prompts.class, StartSystem.Decoder.class})
public class StartApp {

    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private final List<ActivityController<?>> started = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty("dg.app.base.url", server.baseUrl());
        System.out.println("[start] app server " + server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        StartSystem.setUp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Activity current = open(launch);
        String privacy = System.getProperty("privacy", "");
        DialogFragment dialog = findDialog(current);
        if (dialog != null && !privacy.isEmpty()) {
            String button = "agree".equals(privacy) ? "同意" : "不同意";
            System.out.println("[start] privacy dialog: tapping \"" + button + "\"");
            clickText(dialog.getDialog().getWindow().getDecorView(), button);
            settle();
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
            }
            current = followStarted(current);
        }
        String page = System.getProperty("page", "");
        if (!page.isEmpty()) {
            System.out.println("[start] open page " + page);
            DGRouter.with(current).url(page).forward();
            settle();
            current = followStarted(current);
        }
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            runCalls(current, calls.startsWith("@")
                    ? new String(Files.readAllBytes(Paths.get(calls.substring(1))), StandardCharsets.UTF_8).split("\n")
                    : calls.split(";;"));
        }
        System.out.println("[start] finished on " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
    }

    /** Hands each call to the page as the WebView's JS engine would, and prints what comes back. */
    private void runCalls(Activity activity, String[] calls) throws Exception {
        WebView webView = findPage(activity.getWindow().getDecorView());
        if (webView == null) {
            System.out.println("[start] no web page with the android object on this screen");
            return;
        }
        Object android = shadowOf(webView).getJavascriptInterface("android");
        System.out.println("[start] page " + webView.getUrl() + ": the app loads it");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, webView.getUrl(), null);
        client.onPageFinished(webView, webView.getUrl());
        drain();
        ActivityController<?> controller = started.get(started.size() - 1);
        for (String call : calls) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split("\\s+", 2);
            System.out.println("[start] page calls " + call);
            switch (parts[0]) {
                case "prompt": {
                    String[] prompt = parts[1].split("\\s+", 2);
                    String[] reply = new String[1];
                    JsPromptResult result = new JsPromptResult(r -> reply[0] = ((JsPromptResult) r).getStringResult());
                    boolean handled = shadowOf(webView).getWebChromeClient()
                            .onJsPrompt(webView, webView.getUrl(), prompt[0], prompt.length > 1 ? prompt[1] : "", result);
                    drain();
                    System.out.println("[start] prompt returns " + (handled ? reply[0] : "(not handled)"));
                    break;
                }
                case "lifecycle":
                    switch (parts[1]) {
                        case "pause": controller.pause(); break;
                        case "resume": controller.resume(); break;
                        case "stop": controller.stop(); break;
                        default: controller.restart().start(); break;
                    }
                    drain();
                    break;
                default:
                    if (!StartSystem.call(parts[0], parts.length > 1 ? parts[1] : "", activity)) {
                        android.getClass().getMethod(parts[0], String.class).invoke(android, parts[1]);
                    }
                    drain();
            }
            followStarted(activity);
        }
    }

    /** Runs the main looper task by task, and waits for the app's worker threads, until nothing
     *  more happens for a while. */
    private static void drain() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400) {
            if (!main.isIdle()) {
                main.runOneTask();
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** The page's JS engine as far as the start command plays it: prints each script the app
     *  evaluates in a page. */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("[start] app evaluates: " + (script.length() > 300
                    ? script.substring(0, 300).replace('\n', ' ') + "… (" + script.length() + " chars)" : script));
            super.evaluateJavascript(script, callback);
        }
    }

    private static WebView findPage(View view) {
        if (view instanceof WebView && view.isShown()
                && shadowOf((WebView) view).getJavascriptInterface("android") != null) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findPage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the activities the app starts until it starts no more; returns the last one. */
    private Activity followStarted(Activity current) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("[start] the system receives " + next.getAction()
                        + (next.getData() == null ? "" : " " + next.getData()) + (next.getType() == null ? "" : " " + next.getType()));
                StartSystem.received(current, next);
                continue;
            }
            System.out.println("[start] route -> " + next.getComponent().getClassName()
                    + (next.getExtras() == null ? "" : " extras " + next.getExtras()));
            current = open(next);
        }
        return current;
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // as the system does: the page below pauses, the new one comes up, the one below stops
        ActivityController<?> below = started.isEmpty() ? null : started.get(started.size() - 1);
        if (below != null && !below.get().isDestroyed()) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null && !below.get().isDestroyed()) {
            below.stop();
        }
        started.add(controller);
        settle();
        Activity activity = controller.get();
        print(activity);
        return activity;
    }

    /** Lets the app run: its main looper (600 ms of its clock) and, in real time, its workers;
     *  then, as the system does, destroys the activities the app finished. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(100);
        }
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private void print(Activity activity) throws Exception {
        System.out.println("[start] screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        DialogFragment dialog = findDialog(activity);
        if (dialog != null && dialog.getDialog() != null) {
            System.out.println("[start] dialog: " + dialog.getClass().getName());
            View dialogRoot = dialog.getDialog().getWindow().getDecorView();
            printTexts(dialogRoot, "  ");
            save(dialogRoot, activity.getClass().getSimpleName() + "-dialog");
        }
        save(root, activity.getClass().getSimpleName());
    }

    private static DialogFragment findDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]" + indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void save(View root, String name) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file.getPath());
    }
}
