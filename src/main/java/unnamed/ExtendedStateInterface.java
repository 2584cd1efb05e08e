/*
 * Extends StateInterface without declaring any members of its own.
 */
package unnamed;

public interface ExtendedStateInterface extends StateInterface {
}
