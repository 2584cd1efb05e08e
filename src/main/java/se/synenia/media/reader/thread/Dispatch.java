package se.synenia.media.reader.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on a thread; {@code Dispatch.async.main(r)} queues r on the main thread.
 */
public final class Dispatch {
    public static final Async async = new Async();

    private Dispatch() {
    }

    public static final class Async {
        /**
         * Bound to the main looper, so posted runnables run later on the main thread, whichever
         * thread calls main.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private Async() {
        }

        public void main(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
