/*
 * Drives the userFeedback bridge function through SharePage, a page opened in Robolectric, and
 * checks its replies, the floating button's visibility and the started submit page. Each test
 * sends JSON requests with page.call, pulls the reply's JSON out with data(), finds the button by
 * its view tag and reads the submit page's intent with nextFeedbackInfo(). Tests that need a
 * screenshot register TestMediaService first, so the capture is its 20x40 bitmap written into the
 * app's cache. Config is set before any click, since the button and the float act on it.
 */
package com.bratetia.module.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetia.library.router.impl.service.DGServiceManager;
import com.bratetia.module.base.service.IDGMediaService;
import com.bratetia.module.base.service.IDGServiceCallback;
import com.bratetia.module.model.config.MediaImageInfoBean;
import com.bratetia.module.share.SharePage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import feedback.screenshot.ScreenshotFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The userFeedback bridge function's actions, the floating feedback button and the screenshot
 * float, on a web page as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Submit page address put in the global config; nextFeedbackInfo requires every started
     * feedback intent to carry it as open_url.
     */
    static final String SUBMIT = "https://m.example.com/feedback.html";

    /** A media service double: a 20x40 screenshot, images in the app's cache, "dgfile://" scheme paths. */
    public static class TestMediaService implements IDGMediaService {
        @Override
        public boolean isCustomScheme(String path) {
            return path != null && path.startsWith("dgfile://");
        }

        @Override
        public String toFilePath(String schemePath) {
            return schemePath == null ? null : schemePath.replace("dgfile://", "");
        }

        @Override
        public Bitmap screenShot(Context context) {
            // 20 wide and 40 high: the tests read these back as the screenshot's width (20) and
            // height (40).
            return Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        }

        @Override
        public String generateCacheImagePath(String type) {
            // The name depends only on the type, e.g. "jpg" gives <cache>/IMG_1.jpg, which the
            // button test rebuilds to find the saved file; a second save reuses that path.
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1." + type).getPath();
        }

        @Override
        public String toSchemePath(String path) {
            return "dgfile://" + path;
        }

        @Override
        public String toSchemePath(File file) {
            return toSchemePath(file.getPath());
        }

        @Override
        public android.net.Uri toSystemUri(File file) {
            return android.net.Uri.fromFile(file);
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public String cacheDir(String type) {
            // The type is ignored; every type shares the cache directory.
            return RuntimeEnvironment.getApplication().getCacheDir().getPath();
        }

        @Override
        public String fileDir(String type) {
            return RuntimeEnvironment.getApplication().getFilesDir().getPath();
        }

        @Override
        public java.util.Map<String, String> mediaDirs() {
            return new java.util.HashMap<>();
        }

        /**
         * Reports success at once with the input path plus ".edited", in scheme form, and the
         * unchanged 20x40 size, so a test can tell an edited image from the plain one by its path
         * alone.
         */
        @Override
        public void doodleImage(Context context, String filePath, IDGServiceCallback<MediaImageInfoBean, Object> callback) {
            MediaImageInfoBean edited = new MediaImageInfoBean();
            edited.setSchemeFilePath("dgfile://" + filePath + ".edited");
            edited.setWidth(20);
            edited.setHeight(40);
            callback.success(edited);
        }
    }

    private static JSONObject data(String script) throws Exception {
        // Keeps the text from the "{" of the first ", {" up to three characters before the end, so
        // it expects the reply script to end with exactly three characters after the JSON object.
        String json = script.substring(script.indexOf(", {") + 2, script.length() - 3);
        return new JSONObject(json);
    }

    private static View button(SharePage page) {
        // Looked up by tag on the decor view: null means the button was never added, GONE means
        // added but hidden.
        return page.activity.getWindow().getDecorView().findViewWithTag("feedback_view_tag");
    }

    private static JSONObject nextFeedbackInfo() throws Exception {
        // Runs pending main-thread work first so the activity start the click posted has been
        // recorded.
        SharePage.idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SUBMIT, intent.getStringExtra("open_url"));
        // The feedback_info extra is the JSON the submit page receives: the feedback page url,
        // business info and screenshot file.
        return new JSONObject(intent.getStringExtra("feedback_info"));
    }

    @Test
    public void actionsSetAndReadTheGlobalAndPageConfigAndShowOrHideTheButton() throws Exception {
        SharePage page = SharePage.open();
        // An empty request and an unknown action come back as error replies with codes 10002 and
        // 10004, and neither adds the button.
        assertTrue(page.call("userFeedback", "{}").contains("{\"msg\":\"action不可为空\",\"errCode\":10002}"));
        assertTrue(page.call("userFeedback", "{\"action\":\"shake\"}").contains("{\"msg\":\"不支持此action：shake\",\"errCode\":10004}"));
        assertNull(button(page));

        // Wrapping the call in data() makes the test fail if the reply cannot be parsed as JSON;
        // the reply's content is not checked.
        data(page.call("userFeedback", "{\"action\":\"setGlobalConfig\",\"data\":{\"enableFeedbackButton\":true,"
                + "\"submitPageUrl\":\"" + SUBMIT + "\",\"effectivePageRules\":{\"blacklist\":[\"*/blocked/*\"]}}}"));
        JSONObject global = data(page.call("userFeedback", "{\"action\":\"getGlobalConfig\"}")).getJSONObject("data");
        assertTrue(global.getBoolean("enableFeedbackButton"));
        // A switch the request left out reads back as false.
        assertFalse(global.getBoolean("enableScreenshot"));
        assertEquals(SUBMIT, global.getString("submitPageUrl"));
        assertEquals(View.VISIBLE, button(page).getVisibility());

        // the page's switch wins over the global one
        data(page.call("userFeedback", "{\"action\":\"setPageConfig\",\"data\":{\"enableFeedbackButton\":false}}"));
        assertEquals(View.GONE, button(page).getVisibility());
        assertFalse(data(page.call("userFeedback", "{\"action\":\"getPageConfig\"}")).getJSONObject("data").getBoolean("enableFeedbackButton"));
        // the page was not opened with feedback info
        JSONObject feedbackInfo = data(page.call("userFeedback", "{\"action\":\"getFeedbackInfo\"}")).optJSONObject("data");
        // A null or an empty object both pass; the assertion message shows what came back.
        assertTrue(String.valueOf(feedbackInfo), feedbackInfo == null || feedbackInfo.length() == 0);
    }

    @Test
    public void enablingScreenshotsAppliesOnceTheStoragePermissionIsGranted() throws Exception {
        SharePage page = SharePage.open();
        // Granted before the request, since enabling screenshots only holds once the permission is
        // there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        data(page.call("userFeedback", "{\"action\":\"setGlobalConfig\",\"data\":{\"enableScreenshot\":true}}"));
        assertTrue(data(page.call("userFeedback", "{\"action\":\"getGlobalConfig\"}")).getJSONObject("data").getBoolean("enableScreenshot"));
    }

    @Test
    public void buttonClickSendsTheScreenshotToTheSubmitPageEditedWhenAllowed() throws Exception {
        SharePage page = SharePage.open();
        // Registered before the click, so the capture and the saved file come from the double.
        DGServiceManager.register(IDGMediaService.class, TestMediaService.class);
        page.call("userFeedback", "{\"action\":\"setGlobalConfig\",\"data\":{\"enableFeedbackButton\":true,\"allowEditImage\":false,"
                + "\"submitPageUrl\":\"" + SUBMIT + "\"}}");
        // Business info stored here is copied into the feedback info the click sends.
        page.call("userFeedback", "{\"action\":\"setBusinessInfo\",\"data\":{\"orderId\":\"A1\"}}");

        button(page).performClick();
        JSONObject info = nextFeedbackInfo();
        assertEquals(SharePage.PAGE, info.getString("feedbackPageUrl"));
        assertEquals("A1", info.getJSONObject("businessInfo").getString("orderId"));
        // The double names the file IMG_1.jpg, so the click asked for a "jpg" cache path; a
        // non-empty file shows the bitmap was written.
        String saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg").getPath();
        assertEquals("dgfile://" + saved, info.getJSONObject("screenshotFile").getString("path"));
        // 20 is the double bitmap's width, read from the "with" key of the feedback info.
        assertEquals(20, info.getJSONObject("screenshotFile").getInt("with"));
        assertTrue(new File(saved).length() > 0);

        page.call("userFeedback", "{\"action\":\"setPageConfig\",\"data\":{\"allowEditImage\":true}}");
        button(page).performClick();
        assertEquals("dgfile://" + saved + ".edited", nextFeedbackInfo().getJSONObject("screenshotFile").getString("path"));
    }

    @Test
    public void systemScreenshotShowsAFloatThatOpensTheSubmitPage() throws Exception {
        SharePage page = SharePage.open();
        DGServiceManager.register(IDGMediaService.class, TestMediaService.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.call("userFeedback", "{\"action\":\"setGlobalConfig\",\"data\":{\"enableScreenshot\":true,\"submitPageUrl\":\"" + SUBMIT + "\"}}");

        // the detector reports a screenshot it could not read with no details (null): the float shows all the same
        ScreenshotFeedback.INSTANCE.onScreenshot(null);
        // The thumbnail sits directly in the float, so its parent is the clickable float view.
        View thumbnail = page.activity.findViewById(com.bratetia.dgxqb.R.id.dg_riv_screen);
        View floatView = (View) thumbnail.getParent();
        floatView.performClick();

        JSONObject info = nextFeedbackInfo();
        assertEquals(SharePage.PAGE, info.getString("feedbackPageUrl"));
        // 40 is the double bitmap's height: with no screenshot details the float still sends a
        // capture made by the media service.
        assertEquals(40, info.getJSONObject("screenshotFile").getInt("height"));
        // Clicking the float also removes it from its parent.
        assertNull(floatView.getParent());
    }
}
