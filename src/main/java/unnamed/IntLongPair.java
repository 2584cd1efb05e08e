package unnamed;

/**
 * Immutable pair; both fields are set once in the constructor.
 */
public final class IntLongPair
{
  public final int intValue;
  public final long longValue;

  public IntLongPair(int i, long l) {
    intValue = i;
    longValue = l;
  }
}
