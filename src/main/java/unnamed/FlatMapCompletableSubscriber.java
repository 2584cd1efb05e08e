/*
 * Runs the completable sources that mapper produces one at a time, in queue order, and ends
 * observer once the queue is finished or an error stops the sequence. drain is the single
 * serialized loop. It polls the next value only while innerActive is false, maps it, sets
 * innerActive and subscribes innerObserver to the result. It then stops according to errorMode.
 * The next item runs only after innerActive is false again and drain is called.
 */
package unnamed;

import j$.util.Objects;

public final class FlatMapCompletableSubscriber extends ConcatMapObserverBase {
    public final CompletionObserver observer;
    public final Mapper mapper;
    public final InnerCompletionObserver innerObserver;
    public volatile boolean innerActive;

    public FlatMapCompletableSubscriber(CompletionObserver s, Mapper mapper, ErrorPolicy errorMode) {
        super(errorMode);
        this.observer = s;
        this.mapper = mapper;
        this.innerObserver = new InnerCompletionObserver(this, 1);
    }

    @Override
    public final void onDispose() {
        AtomicSlot.dispose(this.innerObserver);
    }

    @Override
    public final void drain() {
        // The work counter lets one thread into the loop; concurrent calls only raise the counter,
        // and each raise costs one more pass before decrementAndGet reaches zero.
        if (getAndIncrement() != 0) {
            return;
        }
        ErrorCollector atomicThrowable = this.errors;
        ErrorPolicy errorMode = this.errorMode;
        ValueQueue queue = this.queue;
        while (true) {
            if (this.disposed) {
                queue.clear();
                return;
            }
            // IMMEDIATE ends on any collected error; BOUNDARY waits until no inner source is
            // running; other modes keep going and hand errors to observer only at the final
            // terminate.
            if (atomicThrowable.get() != null && (errorMode == ErrorPolicy.IMMEDIATE || (errorMode == ErrorPolicy.BOUNDARY && !this.innerActive))) {
                this.disposed = true;
                queue.clear();
                atomicThrowable.terminate(this.observer);
                return;
            }
            if (!this.innerActive) {
                // done is captured before polling, so an empty poll ends the sequence only if
                // upstream had finished before the queue was checked.
                boolean done = this.done;
                CompletionSource source = null;
                boolean empty = true;
                try {
                    Object poll = queue.poll();
                    if (poll != null) {
                        Object applyNullCheck = Objects.requireNonNull(this.mapper.apply(poll), "The mapper returned a null CompletableSource");
                        source = (CompletionSource) applyNullCheck;
                        empty = false;
                    }
                } catch (Throwable e) {
                    // A mapper failure, including the null-result check, cancels upstream and ends
                    // the sequence at once, whatever the error mode.
                    ErrorUtils.throwIfFatal(e);
                    this.disposed = true;
                    queue.clear();
                    this.upstream.dispose();
                    atomicThrowable.addError(e);
                    atomicThrowable.terminate(this.observer);
                    return;
                }
                if (done && empty) {
                    this.disposed = true;
                    atomicThrowable.terminate(this.observer);
                    return;
                } else if (!empty) {
                    this.innerActive = true;
                    ((CompletionTask) source).subscribe(this.innerObserver);
                }
            }
            if (decrementAndGet() == 0) {
                return;
            }
        }
    }

    @Override
    public final void subscribeActual() {
        this.observer.onSubscribe(this);
    }
}
