package com.bratetia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetia.module.launcher.view.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the app in Robolectric, its host here, as a user starts it.
 * It launches the launcher, answers the privacy dialog when told (-Dprivacy=agree|disagree),
 * follows every activity the app starts, prints each screen and saves a PNG of it
 * (-Dscreens=DIR). -Durl=LINK starts the launcher with that link as its data. It does the host's
 * part only: everything on screen is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private final List<ActivityController<?>> started = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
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
        System.out.println("[start] finished on " + current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : ""));
    }

    /** Follows the activities the app starts until it starts no more; returns the last one. */
    private Activity followStarted(Activity current) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[start] route -> " + next.getComponent().getClassName()
                    + (next.getExtras() == null ? "" : " extras " + next.getExtras()));
            current = open(next);
        }
        return current;
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        settle();
        Activity activity = controller.get();
        print(activity);
        return activity;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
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
