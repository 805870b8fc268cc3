package app.device;

/**
 * 文件类型：十六进制文件头签名、后缀与 MIME 类型
 */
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
     * Microsoft Word format.
     */
    DOC("D0CF11E0", ".doc", "application/msword"),

    /**
     * DOCX.
     */
    DOCX("504b0304140006000800", ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),

    /**
     * Microsoft Excel xls format.
     */
    XLS("D0CF11E0", ".xls", "application/vnd.ms-excel"),

    /**
     * Microsoft Excel xlsx format.
     */
    XLSX("504B0304140006", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),

    /**
     * Microsoft PowerPoint ppt format.
     */
    PPT("D0CF11E0", ".ppt", "application/vnd.ms-powerpoint"),

    /**
     * Microsoft PowerPoint pptx format.
     */
    PPTX("504B0304", ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"),

    /**
     * XML.
     */
    XML("3C3F786D6C", ".xml", "text/plain"),

    /**
     * RTF.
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
    ZIP("504B0304", ".zip", "application/x-zip-compressed");

    /**
     * value is the file signature as hex text, with mixed letter case across constants such as
     * DOCX, so compare it case-insensitively. DOC, XLS and PPT share one value, and PPTX and ZIP
     * share another, so the value alone can't tell them apart.
     */
    private String value = "";
    private String name = "";

    /**
     * name holds the suffix with its dot, such as ".pdf". getName returns it, not the constant's
     * name().
     */
    FileType(String value, String name, String mimeType) {
        this.value = value;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * The mime type.
     */
    private String mimeType;

    /**
     * get mime type.
     *
     * @return mime type
     */
    public String getMimeType() {
        return mimeType;
    }


    /**
     * get the file suffix.
     *
     * @return file suffix
     */
    public String getName() {
        return name;
    }

    /**
     * get the hex value of file type.
     *
     * @return the hex value of file type
     */
    public String getValue() {
        return value;
    }
}
