/*
 * A ShareTask for the given host whose public status field starts at 1.
 */
package app.share.tencent;

import app.lib.common.share.api.task.ShareTask;
import app.lib.common.share.api.task.ShareTaskHost;

public class ShareTaskWithStatusOne extends ShareTask {
    public int status = 1;

    public ShareTaskWithStatusOne(ShareTaskHost host) {
        super(host);
    }
}
