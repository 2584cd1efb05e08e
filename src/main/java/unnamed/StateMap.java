/*
 * State map whose values keep their insertion order through a LinkedHashMap.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class StateMap extends StateMapBase {

  public final LinkedHashMap valuesByKey = new LinkedHashMap();
}
