/*
 * Shared runnable that clears StatConfig's pushState; SessionTracker posts it one second after
 * going to background.
 */
package app.analytics;

/**
 * 清除push标记
 */
public final class ResetPushTask implements Runnable {
    public static final ResetPushTask instance = new ResetPushTask();

    @Override
    public void run() {
        StatConfig.Holder.instance.pushState = null;
    }
}
