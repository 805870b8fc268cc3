package stat.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Hashtable;
import java.util.Map;

/**
 * Runs delayed tasks on an Android Handler through one static instance and tracks which keys still
 * have active task chains. The static isRegistered and schedule methods take the class lock and
 * read instance, so instance must be assigned before either is called or they throw
 * NullPointerException.
 */
public class TaskScheduler {
    public static class Registration {
        public Registration(SafeTask shortTask, SafeTask mediumTask, SafeTask longTask) {

        }
    }

    /**
     * Base for scheduled work: any Exception from execute is caught and discarded, so a failing
     * run does not propagate out of the Handler's looper thread.
     */
    public static abstract class SafeTask implements Runnable {
        @Override
        public void run() {
            try {
                execute();
            } catch (Exception e) {
                String.format("线程运行出错");
                e.getMessage();
            }
        }

        public abstract void execute();
    }

    //<editor-fold desc="Parameters">

    public static TaskScheduler instance;

    //</editor-fold>

    //<editor-fold desc="Runtime Env">
    public final Map<TaskKey, Registration> registrations = new Hashtable<>(2);
    public HandlerThread thread;
    public Handler handler;
    //</editor-fold>

    //<editor-fold desc="Creator">
    public TaskScheduler() {
        this(null);
    }

    public TaskScheduler(Looper loop) {
        // 子线程
        if (loop == null) {
            // With no Looper given, a dedicated background thread named after this class is
            // started and its Looper used.
            thread = new HandlerThread(TaskScheduler.class.getName());
            thread.start();
            loop = thread.getLooper();
        }
        handler = new Handler(loop);
    }
    //</editor-fold>

    public static boolean isRegistered(TaskKey key) {
        synchronized (TaskScheduler.class) {
            return instance.registrations.containsKey(key);
        }
    }

    public static void schedule(Runnable runnable, long fib) {
        synchronized (TaskScheduler.class) {
            // Removing earlier posts of the same runnable first keeps at most one pending run per
            // task instance.
            instance.handler.removeCallbacks(runnable);
            instance.handler.postDelayed(runnable, fib);
        }
    }
}
