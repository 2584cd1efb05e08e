/*
 * Computes a value at most once across threads. On first use, getValue runs the initializer under
 * a lock on the instance, caches the result in a volatile field and drops the initializer. The
 * UNINITIALIZED marker stands for "not computed yet", so isInitialized and toString read the field
 * without taking the lock.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    public Initializer initializer;
    public volatile Object cachedValue;
    public final Object lock;

    public SynchronizedLazy(Initializer initializer) {
        ObjectUtil.checkParameterIsNotNull(initializer, "initializer");
        this.initializer = initializer;
        this.cachedValue = UninitializedValue.UNINITIALIZED;
        // Because the lock is the instance itself, other code that synchronizes on this object
        // contends for the same lock.
        this.lock = this;
    }

    @Override
    public final boolean isInitialized() {
        return cachedValue != UninitializedValue.UNINITIALIZED;
    }

    @Override
    public final Object getValue() {
        Object value;
        Object v1 = this.cachedValue;
        if (v1 != UninitializedValue.UNINITIALIZED) {
            return v1;
        }
        // Double-checked: compute once under the lock, then drop the initializer
        synchronized (this.lock) {
            value = this.cachedValue;
            if (value == UninitializedValue.UNINITIALIZED) {
                final Initializer init = this.initializer;
                ObjectUtil.checkNotNull(init);
                // If invoke throws, neither field changes, so a later getValue runs the
                // initializer again.
                value = init.invoke();
                this.cachedValue = value;
                this.initializer = null;
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        // Calls getValue only after checking isInitialized, so toString never runs the
        // initializer.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
