package app.media.video;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * A single shared instance is used, since the listener keeps no state.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final ScanCompletedListener INSTANCE = new ScanCompletedListener();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        String message = "saveVideoToAlbum: " + path + " " + uri;
    }
}
