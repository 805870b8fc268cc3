package app.lib.common.share.api.media;

/**
 * A WeChat mini program: userName is its original id, path the page in it; url is the web page
 * shown by WeChat versions without mini programs.
 */
public class MiniProgramMedia extends ShareMedia {
    public String userName;
    public String path;
    /** 0 release, 1 test, 2 preview. */
    public int miniprogramType;
    public boolean withShareTicket;
    public boolean disableForward;

    public MiniProgramMedia(String url) {
        this.url = url;
    }
}
