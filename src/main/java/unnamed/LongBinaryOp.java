package unnamed;

/**
 * Combines two {@code long} values into one {@code long} result.
 */
public interface LongBinaryOp {

    long applyAsLong(long left, long right);

}
