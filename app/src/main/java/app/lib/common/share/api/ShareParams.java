/*
 * Callbacks for one share; the default methods forward their alternative names to onError or
 * onCancel.
 */
package app.lib.common.share.api;

/**
 * Listener of one share: started, then succeeded, cancelled or failed.
 */
public interface ShareParams {
    void onStart(ShareChannel channel);

    void onSuccess(ShareChannel channel);

    void onCancel(ShareChannel channel);

    void onError(ShareChannel channel, ShareResult result);

    default void onFailed(ShareChannel channel, ShareResult result) {
        onError(channel, result);
    }

    /**
     * onResult also forwards to onError, so it is reported as a failure.
     */
    default void onResult(ShareChannel channel, ShareResult result) {
        onError(channel, result);
    }

    default void onCancelled(ShareChannel channel) {
        onCancel(channel);
    }
}
