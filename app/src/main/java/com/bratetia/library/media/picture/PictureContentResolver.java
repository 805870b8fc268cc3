package com.bratetia.library.media.picture;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens picked content.
 */
public final class PictureContentResolver {

    private PictureContentResolver() {
    }

    /** The content behind uri; null when it can't be opened. */
    public static InputStream getContentResolverOpenInputStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException | SecurityException e) {
            return null;
        }
    }
}
