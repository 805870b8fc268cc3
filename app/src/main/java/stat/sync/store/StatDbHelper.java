/*
 * Opens the stat database and, when the file is first created, builds its table under the owning
 * SqliteStorage's table name.
 */
package stat.sync.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatDbHelper extends SQLiteOpenHelper {

    public final SqliteStorage storage;

    public StatDbHelper(SqliteStorage storage, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.storage = storage;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indexes queryEvents reads by position; AUTOINCREMENT keeps
        // ids from being reused, so ascending _id follows insertion order.
        db.execSQL(
                String.format("CREATE TABLE IF NOT EXISTS %s " +
                                "(_id integer primary key AUTOINCREMENT," +
                                "data blob," +
                                "priority int," +
                                "insert_time long," +
                                "extend_one int," +
                                "extend_two text)",
                        storage.tableName
                )
        );
    }

    /**
     * Since nothing is done on upgrade, raising the version leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
