/*
 * Searches an mp4parser box tree for boxes of given types, and builds the MediaStore values that
 * describe a finished MP4 before it is inserted. findBoxes walks the tree depth first, checking
 * each box and then its children, so results follow file order. findBox wraps it with a single
 * type and keeps only the first hit. The methods share no state.
 */
package app.bridge.media;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mp4parser.Box;
import org.mp4parser.Container;

/**
 * mp4工具类
 */
public final class Mp4Utils {

    /**
     * 获取匹配的第一个Box
     */
    public static Box findBox(Container c, String path) {
        String[] paths = {path};
        List<Box> res = findBoxes(c, paths, new ArrayList<>());
        // A tree with no matching box gives null.
        return res.isEmpty()
                ? null
                : res.get(0);
    }

    /**
     * 获取匹配的Boxs
     */
    public static List<Box> findBoxes(Container c, String[] paths, List<Box> res) {
        for (Box b : c.getBoxes()) {
            for (String path : paths) {
                // If the same type appears twice in paths, a matching box is added twice.
                if (b.getType().equals(path)) {
                    res.add(b);
                }
            }

            if (b instanceof Container) {
                findBoxes((Container) b, paths, res);
            }
        }
        return res;
    }

    /**
     * 构建生成文件的参数
     */
    public static ContentValues buildVideoValues(Context context, File outputFile, long currentTime) {
        ContentValues values = new ContentValues();
        // 存储 DCIM 子目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10, so older versions get no DCIM subfolder.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        values.put(MediaStore.Video.Media.TITLE, outputFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, outputFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        // DATE_TAKEN stays in milliseconds, but these two take whole seconds, so 5500 becomes 5.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime / 1000);
        // The size is read when this is called, so the file should be fully written first. A
        // missing file gives 0.
        values.put(MediaStore.Video.Media.SIZE, outputFile.length());
        return values;
    }

}
