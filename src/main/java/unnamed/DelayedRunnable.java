/*
 * Base for runnables that carry a mutable delay and a callback, both set at construction.
 * Subclasses supply run.
 */
package unnamed;

public abstract class DelayedRunnable implements Runnable {
    public long delay;
    public Callback callback;

    public DelayedRunnable(long delay, Callback callback) {
        this.delay = delay;
        this.callback = callback;
    }
}
