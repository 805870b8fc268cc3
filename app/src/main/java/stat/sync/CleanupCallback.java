/*
 * Upload callback that, on success, deletes the stored rows whose ids are the map's keys; on
 * failure the rows stay in storage.
 */
package stat.sync;

import java.util.Map;
import java.util.Set;

import stat.sync.store.SqliteStorage;

public class CleanupCallback implements Callback2 {

    public final StatCore core;
    public final Map map;

    public CleanupCallback(StatCore core, Map map) {
        this.core = core;
        this.map = map;
    }

    //<editor-fold desc="Callback">
    @Override
    public void onSuccess() {
        Storage st = this.core.storage;
        // The keys must be numeric row ids, and core.storage must be a SqliteStorage or the cast
        // throws.
        Set set = this.map.keySet();
        ((SqliteStorage) st).deleteIds(set);
    }

    @Override
    public void onFailure(Exception e) {
        e.getMessage();
    }
    //</editor-fold>
}
