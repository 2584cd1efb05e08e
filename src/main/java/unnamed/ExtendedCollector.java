/*
 * Combines Collector and CollectorExtension into one type and adds no members.
 */
package unnamed;

public interface ExtendedCollector extends Collector, CollectorExtension {
}
