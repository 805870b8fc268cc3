package com.bratetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command (README): runs the app in Robolectric, its host here, as a user starts it.
 * It starts the stub app server on this machine and points the app at it (dg.app.base.url),
 * launches the launcher, answers the privacy dialog when told (-Dprivacy=agree|disagree),
 * prints each screen and saves a PNG of it (-Dscreens=DIR). -Durl=LINK starts the launcher with
 * that link as its data; -Dpage=URL then opens a page through the router. -Dcalls="CALL;;CALL…"
 * (or @FILE, one call a line) plays the page, the user and the system: "bridgeInvoke JSON",
 * "nativeEvent JSON", "subscribeEvent JSON" go to the `android` object of the page of the top-most
 * screen that holds one as the WebView's JS engine would, "prompt MESSAGE JSON" is a sync call
 * through the page's onJsPrompt, "lifecycle pause|resume|stop|start", "cookie NAME=VALUE" (the
 * page's cookie store), "title TEXT" and "loaderror CODE" (the page's engine reports its title or a
 * load failure);
 * "tap TEXT|@id/NAME" taps what shows it on the top screen, its dialogs or floats, "back",
 * "relaunch" (every activity finished, the launcher started again in this process), "wait MS";
 * other kinds go to StartSystem; "$path" in a call is the last dgfile:// path the app handed the
 * page. After every step, as a phone does, it runs the main looper's delayed tasks (a few seconds
 * of the app's clock), closes the activities the app finished (handing a result back), follows
 * the ones it started (a singleTask one running gets onNewIntent; an intent for no component or
 * another app's goes to the system), and prints new toasts, dialogs and floats, and every script
 * the app evaluates in a page. It does the host's part only: everything else is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.PageEngine.class, StartSystem.Prompts.class, StartSystem.Decoder.class})
public class StartApp {

    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** Each activity started for a result, with the activity it answers. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /** The dialogs and floats printed, by their window's view, while they show. */
    private final Map<Object, String> shown = new HashMap<>();
    private final Set<WebView> loaded = new HashSet<>();
    private int shot;
    private int toasts;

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
        Intent launch = launcher();
        String url = System.getProperty("url", "");
        if (!url.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        open(launch);
        after();
        String privacy = System.getProperty("privacy", "");
        if (!privacy.isEmpty()) {
            System.out.println("[start] privacy dialog: answering " + privacy);
            tap("agree".equals(privacy) ? "同意" : "不同意");
            after();
        }
        String page = System.getProperty("page", "");
        if (!page.isEmpty()) {
            System.out.println("[start] open page " + page);
            DGRouter.with(top()).url(page).forward();
            after();
        }
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            runCalls(calls.startsWith("@")
                    ? new String(Files.readAllBytes(Paths.get(calls.substring(1))), StandardCharsets.UTF_8).split("\n")
                    : calls.split(";;"));
        }
        Activity current = top();
        System.out.println("[start] finished on " + (current == null ? "no screen" : current.getClass().getName()));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
    }

    /** Plays each call (the page's, the user's or the system's) and prints what comes of it. */
    private void runCalls(String[] calls) throws Exception {
        for (String call : calls) {
            // "$path" is the last dgfile:// path the app handed the page, as the page's script passes it on
            call = call.trim().replace("$path", PageEngine.lastPath);
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            System.out.println("[start] call " + call);
            switch (parts[0]) {
                case "tap":
                    tap(arg);
                    break;
                case "back": {
                    Dialog dialog = topDialogs().isEmpty() ? null : topDialogs().get(0);
                    System.out.println("[start] back on " + (dialog != null ? dialog : top()).getClass().getName());
                    if (dialog != null) {
                        dialog.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                }
                case "relaunch":
                    for (ActivityController<?> controller : started) {
                        controller.get().finish();
                    }
                    closeFinished();
                    open(launcher());
                    break;
                case "wait":
                    drain(Long.parseLong(arg));
                    break;
                case "lifecycle": {
                    ActivityController<?> controller = started.get(started.size() - 1);
                    switch (arg) {
                        case "pause": controller.pause(); break;
                        case "resume": controller.resume(); break;
                        case "stop": controller.stop(); break;
                        default: controller.restart().start(); break;
                    }
                    break;
                }
                default:
                    if (!StartSystem.call(parts[0], arg, top())) {
                        pageCall(parts[0], arg);
                    }
            }
            after();
            if (parts[0].equals("title") || parts[0].equals("loaderror")) {
                print(top());
            }
        }
    }

    /** Hands a call to the page of the top-most screen that holds one (a screen without a page,
     *  such as the video player, may be over it) as its WebView's JS engine would. */
    private void pageCall(String kind, String arg) throws Exception {
        WebView webView = null;
        for (int i = started.size() - 1; i >= 0 && webView == null; i--) {
            webView = findPage(started.get(i).get().getWindow().getDecorView());
        }
        if (webView == null) {
            System.out.println("[start] no web page with the android object on any screen");
            return;
        }
        String url = webView.getUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        if (loaded.add(webView)) {
            System.out.println("[start] page " + url + ": the app loads it");
            client.onPageStarted(webView, url, null);
            client.onPageFinished(webView, url);
            drain(DELAYS);
        }
        switch (kind) {
            case "prompt": {
                String[] prompt = arg.split("\\s+", 2);
                String[] reply = new String[1];
                JsPromptResult result = new JsPromptResult(r -> reply[0] = ((JsPromptResult) r).getStringResult());
                boolean handled = shadowOf(webView).getWebChromeClient()
                        .onJsPrompt(webView, url, prompt[0], prompt.length > 1 ? prompt[1] : "", result);
                drain(DELAYS);
                System.out.println("[start] prompt returns " + (handled ? reply[0] : "(not handled)"));
                break;
            }
            case "cookie":
                CookieManager.getInstance().setCookie(url, arg);
                System.out.println("[start] cookies of " + url + ": " + CookieManager.getInstance().getCookie(url)
                        + " (X5's CookieManager reads " + com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(url) + ")");
                break;
            case "title":
                shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, arg);
                break;
            case "loaderror":
                client.onReceivedError(webView, new MainFrameRequest(Uri.parse(url)), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return Integer.parseInt(arg);
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "net::ERR_FAILED";
                    }
                });
                break;
            default:
                Object android = shadowOf(webView).getJavascriptInterface("android");
                android.getClass().getMethod(kind, String.class).invoke(android, arg);
        }
    }

    /** Taps what shows TEXT (or has the id @id/NAME) on the top screen: its dialogs first, then
     *  its window with its floats. */
    private void tap(String target) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : topDialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (View root : roots) {
            if (tap(root, target)) {
                return;
            }
        }
        System.out.println("[start] nothing on the screen shows " + target);
    }

    private static boolean tap(View view, String target) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (target.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                    System.out.println("[start] tap the link \"" + target + "\"");
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (target.startsWith("@id/") ? target.substring(4).equals(idName(view))
                : view instanceof TextView && target.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && target.contentEquals(view.getContentDescription())) {
            View clicked = view;
            while (!clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
                clicked = (View) clicked.getParent();
            }
            clicked = clicked.hasOnClickListeners() ? clicked : view;
            System.out.println("[start] tap " + clicked.getClass().getSimpleName()
                    + (idName(clicked) == null ? "" : " @id/" + idName(clicked)) + " showing " + target);
            clicked.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (tap(group.getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The main frame's request, as the page's engine gives it with a load failure. */
    private static class MainFrameRequest implements WebResourceRequest {
        private final Uri url;

        MainFrameRequest(Uri url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }
    }

    /** What the system does after each step, as on a phone: time passes, the activities the app
     *  finished close (the one below comes back, with the result it asked for), the ones it
     *  started open; then what shows is printed. */
    private void after() throws Exception {
        drain(DELAYS);
        while (closeFinished() | followStarted()) {
            drain(DELAYS);
        }
        printShown();
    }

    /** The app's clock runs this far (ms) after each step: its delayed replies and tasks come. */
    private static final long DELAYS = 3000;

    /** Runs the main looper task by task, the delayed ones too up to the given ms of the app's
     *  clock, and waits for the app's worker threads, until nothing more happens for a while. */
    private static void drain(long millis) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400) {
            long next = main.getNextScheduledTaskTime().toMillis();
            if (!main.isIdle()) {
                main.runOneTask();
            } else if (next > 0 && next <= end) {
                main.idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            } else {
                Thread.sleep(20);
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
        if (SystemClock.uptimeMillis() < end) {
            main.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    /** The page's JS engine as far as the start command plays it: prints each script the app
     *  evaluates in a page. */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        private static final java.util.regex.Pattern DGFILE_PATH = java.util.regex.Pattern.compile("\"(dgfile:[^\"]+)\"");
        static String lastPath = "";

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("[start] app evaluates: " + script);
            java.util.regex.Matcher path = DGFILE_PATH.matcher(script);
            while (path.find()) {
                lastPath = path.group(1).replace("\\/", "/");
            }
            super.evaluateJavascript(script, callback);
        }
    }

    private static WebView findPage(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at); // a page beside the screen (a tab not chosen) is no page on it
        if (view instanceof WebView && view.isShown() && at[0] >= 0 && at[0] < view.getRootView().getWidth()
                && shadowOf((WebView) view).getJavascriptInterface("android") != null) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findPage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity top() {
        return started.isEmpty() ? null : started.get(started.size() - 1).get();
    }

    private static Lifecycle.State state(ActivityController<?> controller) {
        return controller.get() instanceof LifecycleOwner
                ? ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState() : Lifecycle.State.RESUMED;
    }

    /** Closes the activities the app finished, as the system does: they pause, the one below
     *  comes back (with the result it asked for), they stop and are destroyed. */
    private boolean closeFinished() throws Exception {
        List<ActivityController<?>> finished = new ArrayList<>();
        for (ActivityController<?> controller : started) {
            if (controller.get().isFinishing()) {
                finished.add(controller);
            }
        }
        if (finished.isEmpty()) {
            return false;
        }
        for (ActivityController<?> controller : finished) {
            System.out.println("[start] closes " + controller.get().getClass().getName());
            if (state(controller) == Lifecycle.State.RESUMED) {
                controller.pause();
            }
            Activity caller = callers.remove(controller.get());
            if (caller != null && !caller.isFinishing()) {
                ShadowActivity gone = shadowOf(controller.get());
                System.out.println("[start] result " + gone.getResultCode() + " " + gone.getResultIntent()
                        + " to " + caller.getClass().getName());
                shadowOf(caller).receiveResult(controller.get().getIntent(), gone.getResultCode(), gone.getResultIntent());
            }
        }
        started.removeAll(finished);
        if (!started.isEmpty()) {
            ActivityController<?> below = started.get(started.size() - 1);
            if (state(below) == Lifecycle.State.CREATED) {
                below.restart();
                if (state(below) == Lifecycle.State.CREATED) {
                    below.start();
                }
            }
            if (state(below) != Lifecycle.State.RESUMED) {
                below.resume();
            }
        }
        for (ActivityController<?> controller : finished) {
            if (state(controller).isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            controller.destroy();
        }
        if (!started.isEmpty()) {
            drain(DELAYS);
            print(top());
        }
        return true;
    }

    /** Follows the activities the app started: opens each, hands a singleTask one that is running
     *  the intent, and gives an intent for no component or another app's one to the system. */
    private boolean followStarted() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        int requestCode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().requestCode;
        ComponentName component = next.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("[start] the system receives " + (component == null ? "" : component.flattenToShortString() + " ")
                    + next.getAction() + " data " + next.getData()
                    + " type " + next.getType() + (next.getExtras() == null ? "" : " extras " + next.getExtras()));
            StartSystem.received(top(), next);
            return true;
        }
        System.out.println("[start] route -> " + next.getComponent().getClassName()
                + (next.getExtras() == null ? "" : " extras " + next.getExtras()));
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
        for (int i = 0; i < started.size() && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            if (started.get(i).get().getClass().getName().equals(next.getComponent().getClassName())) {
                System.out.println("[start] " + next.getComponent().getShortClassName() + " is running: onNewIntent");
                started.get(i).newIntent(next);
                for (int above = i + 1; above < started.size(); above++) {
                    started.get(above).get().finish();
                }
                if (i == started.size() - 1) {
                    drain(DELAYS);
                    print(top());
                }
                return true;
            }
        }
        Activity caller = top();
        open(next);
        if (requestCode >= 0 && caller != null) {
            callers.put(top(), caller);
        }
        return true;
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // as the system does: the page below pauses, the new one comes up, the one below stops
        ActivityController<?> below = started.isEmpty() ? null : started.get(started.size() - 1);
        if (below != null && state(below) == Lifecycle.State.RESUMED) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null && state(below).isAtLeast(Lifecycle.State.STARTED)) {
            below.stop();
        }
        started.add(controller);
        drain(DELAYS);
        print(controller.get());
    }

    private void print(Activity activity) throws Exception {
        System.out.println("[start] screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        WebView page = findPage(root);
        if (page != null) {
            System.out.println("[start]  page " + page.getUrl());
        }
        save(root, activity.getClass().getSimpleName());
    }

    /** Prints what the app shows over its screens since the last step: toasts, dialogs, floats. */
    private void printShown() throws Exception {
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            System.out.println("[start] toast: " + ReflectionHelpers.getField(shadowOf(shownToasts.get(toasts)), "text"));
        }
        shown.entrySet().removeIf(entry -> {
            boolean gone = entry.getKey() instanceof Dialog ? !((Dialog) entry.getKey()).isShowing() : !((View) entry.getKey()).isShown();
            if (gone) {
                System.out.println("[start] " + entry.getValue() + " no longer shows");
            }
            return gone;
        });
        for (Dialog dialog : topDialogs()) {
            View root = dialog.getWindow().getDecorView();
            if (!shown.containsKey(dialog)) {
                DialogFragment fragment = top() instanceof FragmentActivity
                        ? findDialog(((FragmentActivity) top()).getSupportFragmentManager(), dialog) : null;
                Class<?> type = (fragment == null ? dialog : fragment).getClass();
                shown.put(dialog, "dialog " + type.getSimpleName());
                System.out.println("[start] dialog: " + type.getName());
                printTexts(root, "  ");
                save(root, type.getSimpleName());
            }
        }
        ViewGroup decor = top() == null ? null : (ViewGroup) top().getWindow().getDecorView();
        for (int i = 1; decor != null && i < decor.getChildCount(); i++) {
            View view = decor.getChildAt(i);
            if (view.isShown() && idName(view) == null && !shown.containsKey(view)) {
                shown.put(view, "float");
                System.out.println("[start] float: " + view.getClass().getName());
                printTexts(view, "  ");
                save(view, "float");
            }
        }
    }

    private static DialogFragment findDialog(FragmentManager manager, Dialog dialog) {
        for (Fragment f : manager.getFragments()) {
            DialogFragment found = f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog
                    ? (DialogFragment) f : f.isAdded() ? findDialog(f.getChildFragmentManager(), dialog) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialogs showing over the top screen, the last shown first. */
    private List<Dialog> topDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                dialogs.add(0, dialog);
            }
        }
        return dialogs;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]" + indent + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private void save(View root, String name) throws Exception {
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        savePng(root, file);
        System.out.println("[start] saved " + file.getPath());
    }

    /** Draws the view into a PNG file, as the screen shows it. */
    static void savePng(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
