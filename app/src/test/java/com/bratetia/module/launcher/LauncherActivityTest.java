/*
 * Checks the launcher's first-run privacy dialog and what each answer leads to, in Robolectric.
 * launch() builds the activity and idles the main looper so the dialog, added under tag
 * "showPrivateInfoDialog", is in place; privacyDialog() fetches it and click() finds a button by
 * its text through a depth-first walk of the dialog's views. Consent is the stored
 * "privacy_can_fetch" flag, and tests that start after consent set it and call initRouter
 * themselves before launching. Routing home shows as StatConfig's pushState becoming "main".
 */
package com.bratetia.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratetia.dgxqb.R;
import com.bratetia.library.base.FrameworkFacade;
import com.bratetia.library.scan.DGScanKitActivity;
import com.bratetia.library.uikit.dialog.DGDialogFragment;
import com.bratetia.module.launcher.view.LauncherActivity;
import com.bratetia.module.launcher.view.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.analytics.StatConfig;
import app.scan.ui.ScanConfig;
import app.storage.CacheManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void agreeStoresConsentStartsRouterAndRoutesHome() {
        LauncherActivity launcher = launch();
        DGDialogFragment dialog = privacyDialog(launcher);
        assertNotNull(dialog);

        click(dialog.getView(), launcher.getString(R.string.privacy_agree));
        // The agree handler's follow-up work is posted, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CacheManager.getPreferences().getBoolean("privacy_can_fetch", false));
        // After agreeing, the framework reports itself initialized.
        assertTrue(FrameworkFacade.INSTANCE.isInitialized());
        assertEquals("main", StatConfig.Holder.instance.pushState);
    }

    @Test
    public void disagreeOnlyShowsTheHint() {
        LauncherActivity launcher = launch();
        click(privacyDialog(launcher).getView(), launcher.getString(R.string.privacy_disagree));

        // Disagreeing shows the hint toast, stores no consent and keeps the launcher open.
        assertEquals(launcher.getString(R.string.privacy_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(CacheManager.getPreferences().getBoolean("privacy_can_fetch", false));
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void consentGivenBeforeSkipsTheDialog() {
        // a start after consent: the flag is stored and the application starts the router
        CacheManager.getStorage().put("privacy_can_fetch", true);
        // Starts the router directly, as the application does on a start after consent.
        FrameworkFacade.INSTANCE.initRouter();
        LauncherActivity launcher = launch();
        assertNull(privacyDialog(launcher));
        assertEquals("main", StatConfig.Holder.instance.pushState);
    }

    @Test
    public void cancelledScanOfALinkLeavesTheLauncherRunning() {
        CacheManager.getStorage().put("privacy_can_fetch", true);
        FrameworkFacade.INSTANCE.initRouter();
        // A view intent with the app's own scheme and host "scan" makes the launcher open the
        // scanner.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dgxqb://scan"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DGScanKitActivity.class.getName(), scan.getComponent().getClassName());

        // A cancel sent through the listener the scanner reports to must not finish the launcher.
        ScanConfig.resultListener.onCancel();
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void aSecondLauncherOverARunningTaskCloses() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class);
        // Set before setup() so onCreate already sees the activity as not being the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void agreementLinksOpenTheAgreementPage() {
        LauncherActivity launcher = launch();
        TextView content = findSpanned(privacyDialog(launcher).getView());
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The privacy text carries exactly two links; the second one is clicked below.
        assertEquals(2, links.length);

        links[1].onClick(content);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("open_url");
        // The page address goes in the open_url extra; its ending "current=1" tells which link was
        // followed.
        assertTrue(url, url.endsWith("current=1"));

        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        // PrivacyActivity loads the open_url address unchanged in its web view.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    private static LauncherActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    private static DGDialogFragment privacyDialog(LauncherActivity launcher) {
        return (DGDialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("showPrivateInfoDialog");
    }

    /**
     * Depth-first, children in order; returns the first TextView whose text is Spanned with at
     * least one ClickableSpan, or null when none is found.
     */
    private static TextView findSpanned(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findSpanned(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view, String text) {
        View target = find(view, text);
        // The searched text is the failure message, naming the button that was not found.
        assertNotNull(text, target);
        target.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so spanned or styled button text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
