/*
 * Persists serialized events in an SQLite table, each row holding AES-encrypted bytes plus a
 * priority and insertion time. insertEvents writes a batch in one transaction, queryEvents reads
 * rows older than a time for one priority, and evictOverflow, deleteIds, deleteBefore and
 * deleteWhere remove rows. Ids come from an AUTOINCREMENT key, so ascending _id is insertion
 * order, which eviction relies on. The database is opened writable in the constructor and kept for
 * the object's lifetime.
 */
package stat.sync.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bratetia.library.stat.dglog.impl.DGStatEntity;

import stat.sync.Storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SqliteStorage implements Storage {

    /**
     * StatDbHelper.onCreate reads this name while the constructor opens the database, so it must
     * already be set; the field initializer runs before the constructor body.
     */
    public String tableName = "stat";
    public SQLiteDatabase database;

    public SqliteStorage(Context context) {
        if (context == null || TextUtils.isEmpty("bratetia_stat_persist.db")) {
            throw new IllegalArgumentException("parameter error.");
        }

        if (!TextUtils.isEmpty(null)) {
            tableName = null;
        }
        // Opening writable here creates the table on first run through StatDbHelper.onCreate,
        // using this object's tableName.
        database = new StatDbHelper(this, context, "bratetia_stat_persist.db", null, 1).getWritableDatabase();
    }

    public final long insertEvents(long t, int level, Collection<String> events) {
        boolean success = false;
        try {
            // All rows share timestamp t and priority level; any exception skips
            // setTransactionSuccessful, so endTransaction rolls back the whole batch and the
            // method returns -1 instead of the row count.
            database.beginTransaction();
            for (String dgStr : events) {
                ContentValues values = new ContentValues();
                // Strings are encoded with the platform default charset before encryption, so
                // decrypted bytes must be decoded the same way.
                values.put("data", encrypt(dgStr.getBytes()));
                values.put("priority", level);
                values.put("insert_time", t);
                values.put("extend_one", "");// 预留字段一
                values.put("extend_two", "");// 预留字段二
                database.insert(tableName, null, values);
            }
            database.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                database.endTransaction();
            } catch (Throwable e) {
                //断了就断了.
                e.getMessage();
            }
        }
        return success ? events.size() : -1;
    }

    /**
     * Reverses encrypt with the same cipher, key and IV; null or empty input yields an empty
     * array, and a failure such as bad padding yields null.
     */
    public byte[] decrypt(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return new byte[0];
        }
        byte[] decrypted = null;
        try {
            byte[] raw = "YOUR_AES_KEY_16B".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);// 初始化
            decrypted = cipher.doFinal(byteArray);
            return decrypted;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses AES in CBC mode with PKCS5 padding and fixed key and IV bytes; null or empty input
     * yields an empty array and a cipher failure yields null.
     */
    public byte[] encrypt(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return new byte[0];
        }
        byte[] encrypted = null; // 加密后的字节数组
        try {
            byte[] raw = "YOUR_AES_KEY_16B".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("YOUR_AES_IV_16B_".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);// 初始化
            encrypted = cipher.doFinal(byteArray);
            return encrypted;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns up to count rows inserted strictly before t at the given priority, newest first by
     * _id.
     */
    public List<DGStatEntity> queryEvents(long t, int level, int count) {
        Cursor cursor = null;
        String[] selectionArgs = new String[]{String.valueOf(t), String.valueOf(level)};
        String limit = String.valueOf(count);
        List<DGStatEntity> eventEntities = new ArrayList<>();
        try {
            cursor = database.query(tableName, null, "insert_time<? AND priority=?", selectionArgs, null, null, "_id DESC", limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {// 遍历查询结果
                    // Column indexes assume the onCreate order _id, data, priority, insert_time,
                    // extend_one, extend_two; data is still encrypted here.
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    // 级别
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extendOne = cursor.getInt(4);
                    String extendTwo = cursor.getString(5);
                    DGStatEntity statEntity = new DGStatEntity(id, data, priority, insertTime, extendOne, extendTwo);
                    eventEntities.add(statEntity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure mid-read returns the entities collected so far rather than an empty list.
            e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventEntities;
    }

    /**
     * 删除超出上限的最早记录.
     *
     * @param outbound 外部的限制大小.
     */
    public int evictOverflow(int outbound) {
        int size = 0;
        // A null database or a failed count leaves size at 0, so nothing is evicted.
        if (database != null) {
            Cursor c = null;
            try {
                c = database.rawQuery("select count(*) from " + tableName, null);
                c.moveToFirst();
                size = c.getInt(0);
            } catch (Exception e) {
                e.getMessage();
                size = 0;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        // 计算数量
        int overFlow = size - outbound;
        // Example: 1050 rows with outbound 1000 gives overFlow 50, so the 50 lowest ids, the
        // oldest rows, are selected and deleted.
        if (overFlow > 0) {
            List<Integer> afIds = null;
            Cursor c = null;
            try {
                String sql = String.format(Locale.getDefault(),
                        "select %s from %s order by %s asc limit %d",
                        "_id", tableName, "_id", overFlow);
                c = database.rawQuery(sql, null);
                if (c != null && c.moveToFirst()) {
                    afIds = new ArrayList<>();
                    while (!c.isAfterLast()) {// 遍历查询结果
                        afIds.add(c.getInt(0));
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                // 已读取的 id 仍然删除
                e.getMessage();
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // 裁剪
            return deleteIds(afIds);
        } else {
            return 0;
        }
    }

    /**
     * 按记录 id 批量删除.
     *
     * @param afIds 记录 id.
     * @return 影响行数.
     */
    public synchronized int deleteIds(Collection<? extends Number> afIds) {

        // A null or empty collection deletes nothing and returns 0; the method locks this storage,
        // the same monitor BatchBuffer holds while inserting.
        if (afIds != null && !afIds.isEmpty()) {
            // sql: (1,1,1,1,1,1,1)
            StringBuilder sb = new StringBuilder();
            sb.append('(');
            for (Number targetId : afIds) {
                if (targetId != null) {
                    sb.append(targetId.longValue()).append(',');
                }
            }
            // Null ids are skipped; ids [3, 7] build "(3,7," and the trailing comma becomes ")",
            // giving "(3,7)".
            sb.deleteCharAt(sb.length() - 1).append(')');


            return deleteWhere(sb.toString());
        }

        return 0;
    }

    public final int deleteBefore(long ids) {

        try {
            // The argument is compared with insert_time, so this removes every row inserted before
            // that time and returns the count, or -1 on failure.
            int result = database.delete(tableName, "insert_time<" + ids, null);
            String.format("Stat# result:%d, ids:%d ", result, ids);
            return result;
        } catch (Exception e) {
            e.getMessage();
            return -1;
        }
    }

    public final int deleteWhere(String where) {

        try {
            // where must be a parenthesized id list such as "(3,7)", as deleteIds builds; it is
            // concatenated into the clause, not bound as an argument.
            int result = database.delete(tableName, "_id in " + where, null);
            String.format("Stat# result:%d, ids:%s ", result, where);
            return result;
        } catch (Exception e) {
            e.getMessage();
            return -1;
        }
    }
}
