/*
 * Continuation that re-enters its TaskStage on resume, passing itself to run so the stored result
 * and label are available there.
 */
package unnamed;

public final class TaskContinuation extends BaseContinuation {

    /**
     * Set once at construction, so every resume calls run on this same stage.
     */
    public final TaskStage stage;

    public TaskStage pendingStage;
    public int label;
    public Object result;

    public TaskContinuation(TaskStage taskStage, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.stage = taskStage;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flag the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        // With label 1, the OR gives 0x80000001: the low bits keep the state number and the sign
        // bit is set.
        return this.stage.run(this);
    }
}
