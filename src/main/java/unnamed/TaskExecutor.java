/*
 * Marker subtype of Executor that declares no methods of its own.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
