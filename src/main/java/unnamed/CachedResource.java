/*
 * Shares one connection among subscribers. The AtomicReference cache holds the current
 * SharedConnection, which is replaced by compare-and-set whenever it is missing or disposed.
 * subscribeActual finds or installs that connection and hands it to the caller. Only the caller
 * that first claims the connection's shouldConnect flag then subscribes the upstream factory to
 * it. dispose clears the cache only when the held connection is already disposed, and subscribe
 * bypasses all of this by passing observers straight to source.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class CachedResource extends ConnectableSource {

    public final SubscriberSource source;
    public final UpstreamSource factory;
    public final AtomicReference cache;
    public final ConnectionSupplier supplier;

    public CachedResource(
            SubscriberSource source, UpstreamSource iterableFactory, AtomicReference cache, ConnectionSupplier supplier) {
        this.source = source;
        this.factory = iterableFactory;
        this.cache = cache;
        this.supplier = supplier;
    }

    @Override
    public final void subscribe(DownstreamObserver o) {
        source.subscribe(o);
    }

    @Override
    public final void subscribeActual(ConnectionConsumer observer) {
        SharedConnection cd;
        outer:
        while (true) {
            cd = (SharedConnection) cache.get();
            if (cd == null || cd.isDisposed()) {
                ConnectionState connectable = supplier.call();
                SharedConnection created = new SharedConnection(connectable, cache);
                // If two callers race, the losing compare-and-set sees a different value in cache
                // and restarts the outer loop, which then picks up the winner's connection instead
                // of its own.
                do {
                    if (cache.compareAndSet(cd, created)) {
                        cd = created;
                        break outer;
                    }
                } while (cache.get() == cd);
                continue;
            }
            break;
        }

        AtomicBoolean shouldConnect = cd.shouldConnect;
        // The plain get is a cheap pre-check; the compare-and-set lets exactly one caller per
        // connection win doConnect.
        boolean doConnect = !shouldConnect.get() && shouldConnect.compareAndSet(false, true);
        try {
            observer.consume(cd);
        } catch (Throwable e) {
            ErrorUtils.throwIfFatal(e);
            if (doConnect) {
                // Releases the claim so a later subscriber can still connect after this callback
                // has failed.
                shouldConnect.compareAndSet(true, false);
            }
            ErrorUtils.throwIfFatal(e);
            throw ExceptionWrapper.wrap(e);
        }

        if (doConnect) {
            factory.subscribe(cd);
        }
    }

    @Override
    public final void dispose() {
        AtomicReference cache = this.cache;
        SharedConnection current = (SharedConnection) cache.get();
        if (current != null && current.isDisposed()) {
            while (!cache.compareAndSet(current, null)) {
                // If this fails and the cache now holds another object, stop;
                // otherwise try again
                if (cache.get() != current) {
                    return;
                }
            }
        }
    }
}
