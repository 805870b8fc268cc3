/*
 * Tests the bridge home screen built from the home page config that the test config service
 * serves. The open helper routes to bridge/activity_bridge_main with a tab_tag, starts the
 * resulting intent in Robolectric and drains the main looper so posted work runs. The first test
 * checks the tab count, the selection and the URL loaded by the selected page. The second drives
 * bubble events, a push tab, a plain tab and a config change through LiveEventBus and clicks. Both
 * depend on WebTestSupport.TestConfigService's static fields, which open sets before the router
 * starts.
 */
package com.bratetia.module.bridge;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bratetia.library.livebus.LiveEventBus;
import com.bratetia.library.router.impl.DGRouter;
import com.bratetia.library.uikit.tabbar.DGTabBarMenuView;
import com.bratetia.module.bridge.view.BridgeContainerActivity;
import com.bratetia.module.bridge.view.BridgeHomePageActivity;
import com.bratetia.module.model.bridge.BridgeHomeBubbleBean;
import com.bratetia.module.model.bridge.BridgePageInfoBean;
import com.bratetia.module.model.config.HomePageConfigBean;
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean;
import com.bratetia.module.x5bridge.view.BridgeX5WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen from the config service's home page config, opened by its route.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeHomePageActivityTest {

    private static HomePageConfigBean config(String... tags) {
        StringBuilder tabs = new StringBuilder();
        for (String tag : tags) {
            // A comma goes before every tab but the first, judged by whether the builder is still
            // empty.
            tabs.append(tabs.length() == 0 ? "" : ",").append("{\"pageId\":\"").append(tag)
                    .append("\",\"title\":\"").append(tag)
                    .append("\",\"url\":\"https://m.example.com/").append(tag).append(".html\"")
                    .append(tag.startsWith("push") ? ",\"action\":\"push\"}" : "}");
        }
        return new Gson().fromJson("{\"basicTabs\":[" + tabs + "]}", HomePageConfigBean.class);
    }

    private BridgeHomePageActivity open(String tabTag) {
        // home, mine and pushMore become tabs 0, 1 and 2, the positions the tests index by.
        WebTestSupport.TestConfigService.home = config("home", "mine", "pushMore");
        Application app = WebTestSupport.startRouter(true);
        // Going through the router rather than building the intent by hand also checks that the
        // route resolves to the home activity and carries tab_tag into its extras.
        DGRouter.with(app).host("bridge").path("activity_bridge_main").putString("tab_tag", tabTag).forward();
        Intent intent = WebTestSupport.nextStarted(app);
        BridgeHomePageActivity activity = Robolectric.buildActivity(BridgeHomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void oneTabPerConfiguredTabAndTabTagSelectsTheLoadedPage() {
        BridgeHomePageActivity activity = open("mine");
        DGTabBarMenuView menu = activity.getMBinding().tabMenuView;
        // Three configured tabs give three items, and "mine" is index 1, so the bar and the pager
        // must both sit at 1.
        assertEquals(3, menu.getItemCount());
        assertEquals(1, menu.getSelectedPosition());
        assertEquals(1, activity.getMBinding().viewPager.getCurrentItem());
        // refreshes is only ever incremented and never reset here, so the check asks only that the
        // screen asked for at least one refresh.
        assertTrue(WebTestSupport.TestConfigService.refreshes > 0);

        // The selected page is the X5 fragment, and its source view wraps a plain WebView here, so
        // its shadow can report the last loaded URL.
        BridgeX5WebViewFragment page = (BridgeX5WebViewFragment) activity.getBridgeSource();
        WebView webView = (WebView) page.mSourceView.getView();
        assertEquals("https://m.example.com/mine.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bubbleConfigChangeAndPushTab() {
        // With a null tab_tag the first tab, position 0, is selected.
        BridgeHomePageActivity activity = open(null);
        DGTabBarMenuView menu = activity.getMBinding().tabMenuView;
        assertEquals(0, menu.getSelectedPosition());

        // The bubble names its tab by tag, so "mine" lands on item 1; the idle delivers the post
        // before the tip is checked.
        LiveEventBus.get("bridge_home_bubble").post(BridgeHomeBubbleBean.show("mine", "3", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getItemView(1).isTipShown());
        assertEquals("3", menu.getItemView(1).getTipText().toString());
        // Hiding by the same tag removes the tip that show added.
        LiveEventBus.get("bridge_home_bubble").post(BridgeHomeBubbleBean.hide("mine"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.getItemView(1).isTipShown());

        // a "push" tab opens its page on its own and keeps the selection
        menu.getItemView(2).performClick();
        Intent next = WebTestSupport.nextStarted(activity.getApplication());
        assertEquals(BridgeContainerActivity.class.getName(), next.getComponent().getClassName());
        // The push tab's URL travels to the container activity inside a BridgePageInfoBean extra,
        // not as a plain open_url string.
        BridgePageInfoBean info = next.getParcelableExtra("bridge_page_info");
        assertEquals("https://m.example.com/pushMore.html", info.getPageUrl());
        assertEquals(0, menu.getSelectedPosition());
        // another tab switches the pager
        menu.getItemView(1).performClick();
        // A plain tab switches the pager at once, with no looper idle needed.
        assertEquals(1, activity.getMBinding().viewPager.getCurrentItem());

        // a changed config rebuilds the bar; an equal one changes nothing
        LiveEventBus.get("bridge_home_page_config").post(config("home", "news"));
        shadowOf(Looper.getMainLooper()).idle();
        // The two-tab config replaces all three earlier items, and the view model's pageInfos
        // shrinks to one entry per new tab.
        assertEquals(2, menu.getItemCount());
        assertEquals("news", menu.getItemView(1).getItemData().getTag());
        assertEquals(2, activity.getViewModel().pageInfos.size());
    }
}
