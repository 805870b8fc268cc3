/*
 * Reports a failed location to the provider's pending callback once, then clears it so the SDK
 * listener drops a late fix.
 */
package location.tencent;

public final class TimeoutTask implements Runnable {
    public final TencentLocationProvider provider;

    public TimeoutTask(TencentLocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        if (provider.callback != null) {
            provider.callback.onLocation(false, null);
            provider.callback = null;
        }
    }
}
