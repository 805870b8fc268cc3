package app.lib.common.share.api.media;

/**
 * A local file; url is its path.
 */
public class FileMedia extends ShareMedia {
    public FileMedia(String path) {
        this.url = path;
    }
}
