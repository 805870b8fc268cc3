/*
 * A ShareTask for the given host whose public status field starts at 0.
 */
package app.share.tencent;

import app.lib.common.share.api.task.ShareTask;
import app.lib.common.share.api.task.ShareTaskHost;

public class ShareTaskWithStatusZero extends ShareTask {
    public int status =0;

    public ShareTaskWithStatusZero(ShareTaskHost host) {
        super(host);
    }
}
