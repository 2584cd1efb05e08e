/*
 * Final subclass that only passes its delegate to ForwardingBase, adding no behavior.
 */
package unnamed;

public final class ForwardingWrapper extends ForwardingBase {
    public ForwardingWrapper(WrappedComponent delegate) {
        super(delegate);
    }
}
