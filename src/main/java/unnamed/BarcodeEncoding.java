/*
 * Declares four encoding constants; ordinals follow declaration order, with UNCODABLE first.
 */
package unnamed;

public enum BarcodeEncoding {
    UNCODABLE,
    ONE_DIGIT,
    TWO_DIGITS,
    FNC_1
}
