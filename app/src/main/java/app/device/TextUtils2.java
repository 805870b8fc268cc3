package app.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file ("spUtils"), opened on first use.
 */
public final class TextUtils2 {
    private static volatile TextUtils2 instance;

    public final SharedPreferences preferences;

    private TextUtils2(Context context) {
        preferences = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static TextUtils2 getInstance() {
        if (instance == null) {
            synchronized (TextUtils2.class) {
                if (instance == null) {
                    instance = new TextUtils2(ScreenUtils.getContext());
                }
            }
        }
        return instance;
    }

    /** The vibrator, looked up once by its first user. */
    public static volatile android.os.Vibrator vibrator;

    // --- feedback ---

    /** The open activities, oldest first. */
    public static java.util.List<android.app.Activity> getActivityList() {
        java.util.List<android.app.Activity> activities = new java.util.ArrayList<>();
        android.util.SparseArray<java.util.Stack<android.app.Activity>> stacks = com.bratetia.library.base.FrameworkFacade.INSTANCE.getPlatform().getTaskStacks();
        for (int i = 0; i < stacks.size(); i++) {
            activities.addAll(stacks.valueAt(i));
        }
        return activities;
    }

    /** True for null or text of whitespace only. */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
