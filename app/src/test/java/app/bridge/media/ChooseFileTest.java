/*
 * Checks chooseFile end to end. A test ContentProvider serves a temp file under the authority
 * test.docs, and the bridge's GET_CONTENT picker request is answered with a content Uri or
 * cancelled. The copied file's name, size, cache folder and bytes are then checked against what
 * the provider served. DocProvider and the static served file are also reused by ChooseImageTest,
 * which points served at a PNG.
 */
package app.bridge.media;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.bratetia.bridge.BridgeTestPage;
import com.bratetia.module.base.service.IDGMediaService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * chooseFile: the picker's result (a content Uri) is copied into the documents cache and
 * answered as tempFile; a cancelled picker answers USER_CANCEL.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileTest {
    /**
     * Shared between the test and DocProvider, which has no other way to learn which file to
     * serve; ChooseImageTest reassigns it.
     */
    static File served;

    @Test
    public void pickedContentIsCopiedAndCancelIsReported() throws Exception {
        IDGMediaService service = MediaTestSupport.mediaService();
        Robolectric.setupContentProvider(DocProvider.class, "test.docs");
        served = File.createTempFile("served", ".txt");
        Files.write(served.toPath(), "picked text".getBytes(StandardCharsets.UTF_8));
        BridgeTestPage page = MediaTestSupport.page();

        JSONObject tempFile = MediaTestSupport.data(pick(page, "{\"mediaType\":\"text/plain\"}",
                Uri.parse("content://test.docs/1"))).getJSONObject("tempFile");
        assertEquals("report.txt", tempFile.getString("name"));
        // "picked text" is 11 UTF-8 bytes, so the reported size is 11.
        assertEquals(11, tempFile.getLong("size"));
        // toFilePath turns the answered path back into a file, which must sit in a Documents
        // folder and hold the served text.
        File copy = new File(service.toFilePath(tempFile.getString("path")));
        assertTrue(copy.getParent().endsWith("Documents"));
        assertEquals("picked text", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // A cancelled picker answers 10009.
        assertEquals(10009, MediaTestSupport.failure(pick(page, "{}", null)).getInt("errCode"));
    }

    /** Calls chooseFile and answers the picker it starts with the given Uri (null: cancelled). */
    private static String pick(BridgeTestPage page, String param, Uri uri) {
        // The list is cleared under its own lock, the lock the code that records scripts is
        // expected to hold, so a late script is not lost halfway through the clear.
        synchronized (page.scripts) {
            page.scripts.clear();
        }
        page.disposer.bridgeInvoke("{\"action\":\"chooseFile\",\"param\":" + param + ",\"callbackKey\":\"cbk_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity activity = shadowOf(page.activityController.get());
        // The bridge must have started the picker for a result, or this lookup has nothing to
        // return.
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A null Uri is delivered as RESULT_CANCELED with no data intent, and any other Uri as
        // RESULT_OK carrying that Uri.
        activity.receiveResult(request, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        return page.lastScript();
    }

    /**
     * Answers every Uri the same way: one row naming report.txt, and the contents of served.
     */
    public static class DocProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the display name column is given; size has to come from the copied bytes.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"report.txt"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only is enough because the bridge only copies from it.
            return ParcelFileDescriptor.open(served, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
