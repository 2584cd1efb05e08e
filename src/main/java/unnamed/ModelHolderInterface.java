/*
 * Extends ModelInterface without declaring any members of its own.
 */
package unnamed;

public interface ModelHolderInterface extends ModelInterface {
}
