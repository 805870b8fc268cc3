/*
 * Checks MediaImageEditActivity with native graphics, so views get real sizes and saved pixels can
 * be read back. setUp writes a 200x100 white PNG; each test routes editor results to a Recorder,
 * which appends to the shared events list and keeps saved media. The first test starts the editor
 * through DoodleEditLauncher, draws with drag(), undoes and redoes, saves and reads the result's
 * pixels; the others set DoodleEditLauncher.callback directly and start the editor from a
 * hand-built intent.
 */
package com.bratetia.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bratetia.dgxqb.R;
import com.bratetia.library.media.doodle.DoodleParams;
import com.bratetia.library.media.doodle.DoodleView;
import com.bratetia.library.media.picture.entity.LocalMedia;
import com.bratetia.module.media.view.MediaImageEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.media.dialog.DoodleEditLauncher;
import app.media.dialog.MediaPickerHost;
import app.util.AppUtils;

/**
 * The image editor: opened through DoodleEditLauncher, a drawn stroke (with undo and redo) is
 * saved into the save directory and reported to the callback; a missing image fails at once and
 * closing reports a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaImageEditActivityTest {
    /**
     * Every Recorder of one test writes here, so the list keeps the order of callbacks across
     * editor instances.
     */
    private final List<String> events = new ArrayList<>();
    private final List<LocalMedia> saved = new ArrayList<>();
    private File image;
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        image = new File(cache, "source.png");
        saveDir = new File(cache, "edited");
        // A plain white source makes any red pixel a sign of the stroke.
        Bitmap white = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void drawnStrokeIsSavedAndReported() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DoodleEditLauncher launcher = new DoodleEditLauncher(new MediaPickerHost(host));
        launcher.doodleParams.mImagePath = image.getAbsolutePath();
        launcher.doodleParams.mSavePath = saveDir.getAbsolutePath();
        // openEditor starts the editor intent on the host; the test then builds the editor from
        // that recorded intent.
        launcher.openEditor(new Recorder());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaImageEditActivity.class.getName(), started.getComponent().getClassName());

        MediaImageEditActivity activity = Robolectric.buildActivity(MediaImageEditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DoodleView doodle = activity.doodleView;
        // A width above zero shows layout ran, which the drag positions rely on.
        assertTrue(doodle.getWidth() > 0);

        float y = doodle.getHeight() / 2f;
        // A horizontal stroke from 20% to 80% of the view's width across its vertical middle.
        drag(doodle, doodle.getWidth() * 0.2f, doodle.getWidth() * 0.8f, y);
        assertEquals(1, doodle.getItemCount());
        assertTrue(doodle.undo());
        assertEquals(0, doodle.getItemCount());
        // redo(1) brings back the one undone stroke.
        assertTrue(doodle.redo(1));
        assertEquals(1, doodle.getItemCount());

        activity.findViewById(R.id.iv_done).performClick();

        // Done reports one selection and no error or cancel.
        assertEquals("[selected]", events.toString());
        LocalMedia media = saved.get(0);
        // The saved image keeps the source's 200x100 size, not the view's size.
        assertEquals(200, media.getWidth());
        assertEquals(100, media.getHeight());
        assertTrue(media.getPath().startsWith(saveDir.getAbsolutePath() + File.separator + "Doodle_"));
        assertTrue(media.getPath().endsWith(".png"));
        Bitmap result = AppUtils.getBitmap(media.getPath());
        assertNotNull(result);
        // The stroke is drawn in the brush color (red by default) across the middle of the image.
        assertEquals(Color.RED, result.getPixel(100, (int) doodle.toY(y)));
        // Row 5 is far above the stroke and stays white.
        assertEquals(Color.WHITE, result.getPixel(100, 5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingImageFailsAndCloseCancels() {
        // Set directly because this editor is not started through DoodleEditLauncher.
        DoodleEditLauncher.callback = new Recorder();
        DoodleParams params = new DoodleParams();
        params.mImagePath = new File(image.getParentFile(), "missing.png").getAbsolutePath();
        // Only create() runs: the missing file is reported during creation and the activity
        // finishes.
        MediaImageEditActivity failed = Robolectric.buildActivity(MediaImageEditActivity.class, editIntent(params)).create().get();
        assertEquals("[error 图片资源不存在]", events.toString());
        assertTrue(failed.isFinishing());

        DoodleEditLauncher.callback = new Recorder();
        params.mImagePath = image.getAbsolutePath();
        MediaImageEditActivity closed = Robolectric.buildActivity(MediaImageEditActivity.class, editIntent(params)).setup().get();
        closed.findViewById(R.id.iv_close).performClick();
        // The new Recorder writes to the same list, so the earlier error stays ahead of the
        // cancel.
        assertEquals("[error 图片资源不存在, cancel]", events.toString());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aRotatedEditorStillReportsItsClose() {
        DoodleEditLauncher.callback = new Recorder();
        DoodleParams params = new DoodleParams();
        params.mImagePath = image.getAbsolutePath();
        ActivityController<MediaImageEditActivity> controller =
                Robolectric.buildActivity(MediaImageEditActivity.class, editIntent(params)).setup();

        // Recreation replaces the activity; the new one's close must still reach the callback set
        // before.
        controller.recreate();
        controller.get().findViewById(R.id.iv_close).performClick();

        assertEquals("[cancel]", events.toString());
    }

    private Intent editIntent(DoodleParams params) {
        return new Intent(RuntimeEnvironment.getApplication(), MediaImageEditActivity.class)
                .putExtra("key_doodle_params", params);
    }

    /**
     * Sends a down at fromX, ten moves 10 ms apart, each a tenth further, then an up at toX; e.g.
     * i=5 puts the move halfway between fromX and toX.
     */
    private static void drag(DoodleView view, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private class Recorder implements MediaPickerHost.MediaPickerCallback {
        @Override
        public void onMediaSelected(LocalMedia localMedia) {
            events.add("selected");
            saved.add(localMedia);
        }

        @Override
        public void onError(String errorMsg) {
            events.add("error " + errorMsg);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    }
}
