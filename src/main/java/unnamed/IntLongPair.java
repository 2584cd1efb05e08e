/*
 * Immutable pair that holds one int and one long, both set once.
 */
package unnamed;

public final class IntLongPair
{
  public final int intValue;
  public final long longValue;

  public IntLongPair(int intValue, long longValue) {
    this.intValue = intValue;
    this.longValue = longValue;
  }
}
