/*
 * Suspend-style function object that reports whether an int is greater than zero. invoke builds a
 * fresh instance through create, which copies the number into value. It then runs invokeSuspend,
 * which returns a Boolean, for example 3 gives true and 0 gives false.
 */
package unnamed;

public final class PositiveCheckLambda extends Operation implements Invoker {

  public int value;

  public PositiveCheckLambda(int arity, ContinuationHandle completion) {
    super(arity, completion);
  }

  @Override
  public final Object invoke(Object value, Object completion) {
    int number = ((Number) value).intValue();
    ContinuationHandle continuation = (ContinuationHandle) completion;

    // Each call works on a new instance, so value is never shared between invocations.
    return ((PositiveCheckLambda) create(number, continuation))
      .invokeSuspend(UnitValue.INSTANCE);
  }

  @Override
  public final ContinuationHandle create(Object number, ContinuationHandle completion) {

    PositiveCheckLambda lambda = new PositiveCheckLambda(2, completion);

    lambda.value = ((Number) number).intValue();

    return lambda;
  }

  @Override
  public final Object invokeSuspend(Object suspendResult) {
    CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
    // A failed prior result is rethrown before the check runs.
    ResultChecks.throwIfFailure(suspendResult);

    return (value > 0);
  }
}
