package lib.tencent.connect.share;

import lib.tencent.connect.auth.AuthToken;
import lib.tencent.connect.common.BaseShareApi;

/**
 * Stand-in for the QQ Open SDK's QzoneShare (lib.tencent.connect.share.QzoneShareApi), which is not
 * served: what the caller decided about one QZone share, which the caller then builds and starts.
 */
public class QzoneShareApi extends BaseShareApi {
    public String shareType;
    public boolean requireTargetUrl;
    public boolean requireTitle;

    public QzoneShareApi(AuthToken token) {
        super(token);
    }
}
