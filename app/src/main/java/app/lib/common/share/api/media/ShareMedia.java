package app.lib.common.share.api.media;

/**
 * What every shared medium has: a title, a description, its url (a page, stream or file path)
 * and an optional thumbnail; a file also has a name.
 */
public abstract class ShareMedia {
    public String title;
    public String description;
    public String url;
    public ImageMedia thumbnail;
    public String name;

    public String getFileName() {
        return name;
    }

    public void setFileName(String fileName) {
        this.name = fileName;
    }
}
