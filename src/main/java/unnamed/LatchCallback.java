/*
 * Adapts four listener interfaces to one CountDownLatch, so a waiting thread wakes on a result,
 * completion, error or acknowledgment. Each callback counts down once, whatever its argument.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class LatchCallback implements TaskListener, TaskCallback, TaskObserver, PageListener {

    public final CountDownLatch latch;

    public LatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * With count 1, the first callback of any kind releases all waiters.
     */
    public LatchCallback() {
        latch = new CountDownLatch(1);
    }

    @Override
    public void onResult(Object obj) {
        latch.countDown();
    }

    @Override
    public void onComplete() {
        latch.countDown();
    }

    @Override
    public void onError(Exception e) {
        latch.countDown();
    }

    @Override
    public void onAck(ActionEvent event) {
        latch.countDown();
    }
}
