/*
 * Continuation that keeps a suspended flow operation's resume result and state label. On resume it
 * stores the result, sets the label's top bit, and calls ObjectUtil.suspendFlow with null
 * arguments and itself.
 */
package unnamed;

public final class SuspendContinuation extends BaseContinuation {
    public FlowHolder flow;
    public StateOwner owner;
    public Object result;
    public int label;

    public SuspendContinuation(CoroutineContinuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return ObjectUtil.suspendFlow(null, null, this);
    }
}
