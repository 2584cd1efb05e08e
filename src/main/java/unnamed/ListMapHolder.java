/*
 * Pairs a list with a map. EMPTY holds the shared, unmodifiable empty list and empty map from
 * Collections.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ListMapHolder {
    public static final ListMapHolder EMPTY;

    public final Map map;
    public final List list;

    static {
        EMPTY = new ListMapHolder(Collections.emptyList(), Collections.emptyMap());
    }

    public ListMapHolder(List list, Map map) {
        this.map = map;
        this.list = list;
    }
}
