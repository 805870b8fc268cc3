/*
 * Checks through Robolectric how a SharePage builds its toolbar menu panel and what picking an
 * item does. Each test opens a page, sets the static SharePage.ShareConfigService.share config
 * (moreMenus, or null), and may call setToolbarMenu. showMenu then sends showToolbarMenu and takes
 * the latest dialog, panelTags reads the item tags from it, and pick clicks one item by tag. The
 * config is static state shared between tests, so each test sets it back to null.
 */
package com.bratetia.module.share;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetia.module.model.config.BridgeShareConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * setToolbarMenu / showToolbarMenu: the panel the page sets (or the config's menus), and what a
 * pick does: share, copy the link, or the onToolbarMenu event for the page's own menus.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarMenuTest {

    /** The tags of the shown panel's items, row by row in order. */
    private static List<String> panelTags(Dialog dialog) {
        List<String> tags = new ArrayList<>();
        collect(dialog.findViewById(com.bratetia.dgxqb.R.id.fl_share_view), tags);
        return tags;
    }

    /**
     * Walks depth-first in child order, so tags come out in layout order. A view with a String tag
     * counts as one item and its children are not searched. A non-group view with any other tag,
     * or none, is skipped.
     */
    private static void collect(View view, List<String> tags) {
        if (view.getTag() instanceof String) {
            tags.add((String) view.getTag());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tags);
            }
        }
    }

    private static Dialog showMenu(SharePage page, String key) {
        // The JSON is built by concatenation, so the key must hold no quote; the app's reply
        // script carries this callbackKey, which lastScriptWith looks for.
        page.invoke("{\"action\":\"showToolbarMenu\",\"param\":{},\"callbackKey\":\"" + key + "\"}");
        SharePage.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void pick(Dialog dialog, String tag) {
        // findViewWithTag gives the first view under the panel with that tag; an absent tag yields
        // null here and the click throws.
        dialog.findViewById(com.bratetia.dgxqb.R.id.fl_share_view).findViewWithTag(tag).performClick();
        SharePage.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageMenusMergeWithConfigMenusAndPicksCopyOrFireTheEvent() {
        SharePage page = SharePage.open();
        BridgeShareConfigBean config = new BridgeShareConfigBean();
        config.moreMenus = Arrays.asList("menu.refresh", "menu.share.qq", "menu.share.wxsession");
        SharePage.ShareConfigService.share = config;
        assertTrue(page.call("setToolbarMenu", "{\"defaultMenus\":[{\"tag\":\"menu.share.wxsession\"},{\"tag\":\"menu.copyurl\"},"
                + "{\"tag\":\"menu.refresh\",\"visiable\":false}],\"customMenus\":[{\"tag\":\"page.report\",\"title\":\"Report\"}]}")
                .contains("{\"res\":\"1\""));

        // the hidden default keeps the config's refresh out; page menus come first
        Dialog dialog = showMenu(page, "cbk_menu");
        // wxsession is named by both the page and the config yet shows once, refresh is missing
        // because the page marked it visiable false, and the custom menu comes last.
        assertEquals(Arrays.asList("menu.share.wxsession", "menu.share.qq", "menu.copyurl", "page.report"), panelTags(dialog));
        // The onToolbarMenu listener must be registered under id e_menu before the pick, or the
        // pick of page.report would have no event script to find.
        page.nativeEvent("{\"action\":\"on\",\"id\":\"e_menu\",\"name\":\"onToolbarMenu\",\"param\":{},\"callbackKey\":\"cbk_on\"}");
        pick(dialog, "page.report");
        String event = page.lastScriptWith("e_menu");
        assertTrue(event, event.contains("page.report"));

        // A fresh showMenu with its own key, so lastScriptWith("cbk_copy") finds only the copy's
        // reply.
        pick(showMenu(page, "cbk_copy"), "menu.copyurl");
        assertTrue(page.lastScriptWith("cbk_copy").contains("{\"res\":\"1\""));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SharePage.PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SharePage.ShareConfigService.share = null;
    }

    @Test
    public void configMenusServeWithoutAPageMenuAndAMissingAppOnlyToasts() {
        SharePage page = SharePage.open();
        BridgeShareConfigBean config = new BridgeShareConfigBean();
        config.moreMenus = Arrays.asList("menu.share.wxtimeline", "menu.unknown", "menu.refresh");
        SharePage.ShareConfigService.share = config;

        Dialog dialog = showMenu(page, "cbk_wx");
        // With no setToolbarMenu call, the config menus alone fill the panel, and menu.unknown is
        // dropped.
        assertEquals(Arrays.asList("menu.share.wxtimeline", "menu.refresh"), panelTags(dialog));
        pick(dialog, "menu.share.wxtimeline");
        assertEquals("APP未安装", ShadowToast.getTextOfLatestToast());
        // The missing-app case only toasts: no reply script with cbk_wx is evaluated.
        assertNull(page.lastScriptWith("cbk_wx"));
        SharePage.ShareConfigService.share = null;
    }

    @Test
    public void customMenusStayWithoutConfigMenus() {
        SharePage page = SharePage.open();
        SharePage.ShareConfigService.share = null;
        page.call("setToolbarMenu", "{\"defaultMenus\":[{\"tag\":\"menu.copyurl\"}],\"customMenus\":[{\"tag\":\"page.report\",\"title\":\"Report\"}]}");

        // With no config, only the page's menus show, its defaults before its custom menus.
        assertEquals(Arrays.asList("menu.copyurl", "page.report"), panelTags(showMenu(page, "cbk_menu")));
    }
}
