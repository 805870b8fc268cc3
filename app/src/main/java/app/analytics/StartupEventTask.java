/*
 * Shared runnable that sends an evt_startup event with scene "switch", but only if pushState is
 * still null or empty when it runs; posted one second after coming to foreground.
 */
package app.analytics;

import android.text.TextUtils;

/**
 * 上报启动事件
 */
public final class StartupEventTask implements Runnable {
    public static final StartupEventTask instance = new StartupEventTask();

    @Override
    public void run() {
        StatConfig config = StatConfig.Holder.instance;
        String pushState = config.pushState;
        if (!TextUtils.equals("push", pushState)) {
            if (TextUtils.isEmpty(pushState)) {
                EventBuilder builder = new EventBuilder("evt_startup");
                builder.put("scenes", "switch");
                builder.send();
            }
        }
    }
}
