/*
 * Creates threads that carry a fixed name and an Android process thread priority, defaulting to
 * THREAD_PRIORITY_DEFAULT.
 */
package com.bratetia.bridge.core.code;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;

    public NamedThreadFactory(String name) {
        this.name = name;
        this.priority = Process.THREAD_PRIORITY_DEFAULT;
    }

    public NamedThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new NamedThreadFactory.PriorityThread(runnable, this.name, this.priority);
    }

    public static class PriorityThread extends Thread {
        private final int priority;

        public PriorityThread(Runnable runnable, String name, int priority) {
            super(runnable, name);
            this.priority = priority;
        }

        @Override
        public void run() {
            // setThreadPriority acts on the calling thread, so it has to run here on the new
            // thread; in the constructor it would change the priority of the thread that creates
            // it.
            Process.setThreadPriority(this.priority);
            super.run();
        }
    }
}
