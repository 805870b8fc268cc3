package stat.sync;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base event. Subclasses decide how getKey serializes the parameter map.
 */
public abstract class StatEvent {

    public StatEvent(StatCore core) {
        this.context = core;
    }

    //<editor-fold desc="Values">
    public StatCore context;
    public final Map<String, Object> params = new ConcurrentHashMap<>();
    //</editor-fold>

    //<editor-fold desc="Common Params">
    public static final HashSet<String> reservedKeys = new HashSet<String>(2);

    // 忽略系统字段.
    //</editor-fold>

    //<editor-fold desc="Store or Report.">


    /**
     * 添加属性
     *
     * @param key   属性键.
     * @param value 属性值.
     * @return 事件自身.
     */
    public StatEvent put(String key, Object value) {
        // Reserved keys, null keys and null values are skipped, since ConcurrentHashMap rejects
        // nulls.
        if (!reservedKeys.contains(key) && key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public abstract String getKey();
}
