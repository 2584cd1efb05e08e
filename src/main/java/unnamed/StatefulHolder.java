/*
 * BaseHolder built from a HolderSource that always reports itself as stateful.
 */
package unnamed;

public final class StatefulHolder extends BaseHolder {
    @Override
    public final boolean isStateful() {
        return true;
    }

    public StatefulHolder(HolderSource holderSource) {
        super(holderSource);
    }
}
