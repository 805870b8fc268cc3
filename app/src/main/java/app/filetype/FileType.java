/*
 * Maps each supported file kind to a hex signature prefix string, a dotted extension and a MIME
 * type, exposed through three plain getters with no lookup logic of its own.
 */
package app.filetype;

public enum FileType {
    /**
     * Signature strings are not unique: DOC, XLS and PPT share one value, and PPTX shares one with
     * ZIP, so a match on value alone cannot tell those constants apart.
     */
    JPEG("FFD8FF",".jpeg","image/jpeg"),
    PNG("89504E47",".png","image/png"),
    GIF("47494638",".gif","image/gif"),
    DOC("D0CF11E0",".doc","application/msword"),
    DOCX("504b0304140006000800",".docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("D0CF11E0",".xls","application/vnd.ms-excel"),
    XLSX("504B0304140006",".xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPT("D0CF11E0",".ppt","application/vnd.ms-powerpoint"),
    PPTX("504B0304",".pptx","application/vnd.openxmlformats-officedocument.presentationml.presentation"),
    XML("3C3F786D6C",".xml","text/plain"),
    RTF("7B5C727466",".rtf","application/rtf"),
    HTML("68746D6C3E",".html","text/html"),
    PDF("255044462D312E",".pdf","application/pdf"),
    ZIP("504B0304",".zip","application/x-zip-compressed");
    private String value = "";
    private String name = "";
    private String mimeType;

    FileType(String value, String name,String mimeType) {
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
