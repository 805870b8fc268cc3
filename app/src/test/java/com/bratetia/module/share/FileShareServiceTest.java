/*
 * Opens the share panel through the router-bound IDGShareService on a test activity, then inspects
 * the dialog it shows. share() calls shareFile, idles the main looper so the posted work runs, and
 * returns the latest dialog. tags() walks the panel's view tree to list the menu items in order.
 * Each test starts the router first, because the service is looked up in DGServiceManager.
 */
package com.bratetia.module.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGShareService;
import com.bratetia.module.bridge.WebTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file share panel of IDGShareService (the share module's service, bound at router start).
 */
@RunWith(RobolectricTestRunner.class)
public class FileShareServiceTest {

    /**
     * Depth-first: a view with a String tag is recorded and its children are not visited;
     * otherwise a ViewGroup's children are walked in index order, so the list follows the layout
     * order.
     */
    private static List<String> tags(View view, List<String> tags) {
        if (view.getTag() instanceof String) {
            tags.add((String) view.getTag());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tags(((ViewGroup) view).getChildAt(i), tags);
            }
        }
        return tags;
    }

    /**
     * Writes a small PDF header to cacheDir/dgshare/report.pdf, creating dgshare first; the
     * location decides the content URI checked later.
     */
    private static File file(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "dgshare/report.pdf");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes());
        }
        return file;
    }

    private static Dialog share(Activity activity, String path) {
        DGServiceManager.get(IDGShareService.class).shareFile(activity, path, "report.pdf");
        SharePage.idle();
        // getLatestDialog stays null when no dialog was shown during the test, which the
        // missing-file case relies on.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void panelOffersWeChatOtherAppsSystemShareAndSaveAndSystemShareSendsTheFile() throws Exception {
        WebTestSupport.startRouter(true);
        Activity activity = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();
        File file = file(activity);

        Dialog dialog = share(activity, file.getPath());
        View panel = dialog.findViewById(com.bratetia.dgxqb.R.id.fl_share_view);
        // Expected order: the two WeChat items, open in another app, system share, save.
        assertEquals(Arrays.asList("menu.share.wxsession", "menu.share.wxfavorite", "menu.open", "menu.share", "menu.save"),
                tags(panel, new ArrayList<>()));
        panel.findViewWithTag("menu.share").performClick();

        // System share starts a chooser that wraps an ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is handed out as a content URI under the app's provider authority, mapped from
        // its dgshare path.
        assertEquals("content://com.bratetia.dgxqb.provider/dgshare/report.pdf", stream.toString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void missingFileAndFailedWeChatShareOnlyToast() throws Exception {
        WebTestSupport.startRouter(true);
        Activity activity = Robolectric.buildActivity(BridgeTestPage.TestActivity.class).setup().get();

        // A missing file shows no dialog, only a toast naming the path.
        assertNull(share(activity, "/no/such/file.pdf"));
        assertEquals("文件[/no/such/file.pdf]不存在", ShadowToast.getTextOfLatestToast());

        Dialog dialog = share(activity, file(activity).getPath());
        // No WeChat package is installed in this test, and the WeChat session item ends with only
        // the fallback toast.
        dialog.findViewById(com.bratetia.dgxqb.R.id.fl_share_view).findViewWithTag("menu.share.wxsession").performClick();
        SharePage.idle();
        assertEquals("分享失败，尝试用其他形式分享", ShadowToast.getTextOfLatestToast());
    }
}
