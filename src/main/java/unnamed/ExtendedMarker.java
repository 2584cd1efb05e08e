/*
 * Marker interface that extends MarkerBase without adding any members.
 */
package unnamed;

public interface ExtendedMarker extends MarkerBase {}
