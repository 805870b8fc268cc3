/*
 * Checks FileReaderActivity opened with "file_path" and "file_ext" extras. write() puts content
 * into the app's cache and open() starts the reader and idles the main looper; the looper time
 * that follows decides whether a share offer appears. A text file opens in the reader with no
 * share start, while a PDF holding only its header shows the failure and, after 500 ms, the system
 * chooser with a content uri for the file.
 */
package com.bratetia.module.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bratetia.dgxqb.R;
import com.bratetia.module.media.view.FileReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The file reader shows a document it can read; one it cannot shows the failure and, half a
 * second later, offers the file to share (the system chooser while no share service is
 * registered), as its nav bar's more icon does again.
 */
@RunWith(RobolectricTestRunner.class)
public class FileReaderActivityTest {

    @Test
    public void textFileOpensInTheReader() throws Exception {
        File file = write("notes.txt", "hello reader");
        FileReaderActivity activity = open(file, "TXT");

        // The reader view holds one child for the opened document.
        assertEquals(1, activity.readerView.getChildCount());
        assertEquals(View.GONE, activity.failureText.getVisibility());
        // A full second, longer than the share delay after a failure, passes with no start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreadableFileShowsTheFailureThenOffersSharingAlsoByTheMoreIcon() throws Exception {
        // Only a PDF header, not a readable document, placed under dgshare/ in the cache.
        File file = write("dgshare/report.pdf", "%PDF-1.4");
        FileReaderActivity activity = open(file, "pdf");

        assertEquals(View.VISIBLE, activity.failureText.getVisibility());
        // The failure text carries the reader's error code 2.
        assertTrue(activity.failureText.getText().toString().contains("文件打开失败:2"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The share offer comes 500 ms after the failure, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content uri under the app's file provider authority, not as a
        // file uri.
        assertEquals("content", stream.getScheme());
        assertEquals("com.bratetia.dgxqb.provider", stream.getAuthority());

        // the nav bar's more icon offers the file again
        View more = activity.findViewById(R.id.dg_ui_nav_more);
        // On failure the nav bar's more icon is shown, and each click starts a new chooser.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private FileReaderActivity open(File file, String ext) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileReaderActivity.class)
                .putExtra("file_path", file.getAbsolutePath())
                .putExtra("file_ext", ext);
        FileReaderActivity activity = Robolectric.buildActivity(FileReaderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File write(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Creates subfolders such as dgshare/ before the file is written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
