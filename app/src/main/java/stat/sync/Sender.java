package stat.sync;

import java.util.Map;

/**
 * 消息发送器
 */
public interface Sender {
    // 日志记录
    void send(Map<String, Object> params, Callback2 callback);

}
