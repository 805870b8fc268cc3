/*
 * Enumerates file kinds, each pairing a hex-digit signature string, a dot-prefixed extension and a
 * MIME type, all set in the constructor and read only through getters. Signatures are not unique:
 * DOC, XLS and PPT share one value, and PPTX and ZIP share another, so a lookup by signature alone
 * cannot tell those constants apart.
 */
package app.bridge.media;

public enum FileType {
    /**
     * JPEG.
     */
    JPEG("FFD8FF", ".jpeg", "image/jpeg"),

    /**
     * PNG.
     */
    PNG("89504E47", ".png", "image/png"),

    /**
     * GIF.
     */
    GIF("47494638", ".gif", "image/gif"),

    /**
     * MP3.
     */
    MP3("49443303000000002176", ".mp3", "audio/mpeg3"),

    /**
     * MP4.
     */
    MP4("00000020667479706d70", ".mp4", "video/mp4"),

    /**
     * Microsoft Word文件.
     */
    DOC("D0CF11E0", ".doc", "application/msword"),

    /**
     * docx.
     */
    DOCX("504b0304140006000800", ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),

    /**
     * Microsoft Excel XLS文件.
     */
    XLS("D0CF11E0", ".xls", "application/vnd.ms-excel"),

    /**
     * xlsx.
     */
    XLSX("504B0304140006", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),

    /**
     * Microsoft Power Point PPT文件.
     */
    PPT("D0CF11E0", ".ppt", "application/vnd.ms-powerpoint"),

    /**
     * pptx.
     */
    PPTX("504B0304", ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),

    /**
     * XML.
     */
    XML("3C3F786D6C", ".xml", "text/plain"),

    /**
     * RTF富文本.
     */
    RTF("7B5C727466", ".rtf", "application/rtf"),

    /**
     * HTML.
     */
    HTML("68746D6C3E", ".html", "text/html"),

    /**
     * PDF.
     */
    PDF("255044462D312E", ".pdf", "application/pdf"),

    /**
     * ZIP.
     */
    ZIP("504B0304", ".zip", "application/x-zip-compressed"),

    /**
     * CHM.
     */
    CHM("49545346", ".chm", "application/vnd.ms-htmlhelp");

    /**
     * Signature as a string of hex digits; its length differs per constant, from eight digits to
     * twenty.
     */
    private String value = "";
    /**
     * Extension including the leading dot, such as ".jpeg"; getName returns this, not the enum's
     * own name() such as "JPEG".
     */
    private String name = "";
    private String mimeType;

    FileType(String value, String name, String mimeType) {
        this.value = value;
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
