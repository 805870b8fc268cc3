/*
 * A Handler callback that calls target.process with the stored key when a message's what equals 1.
 */
package app.webview;

import android.os.Handler;
import android.os.Message;

public class MessageHandler implements Handler.Callback {

    public final JsBridge target;
    public final String key;

    public MessageHandler(JsBridge target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
                    target.process(key);
        }
       // It always returns true, so Handler.handleMessage never runs after this.
       return true;
    }
}
