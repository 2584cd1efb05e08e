/*
 * Eager singleton created once when the class initialises; it carries no state.
 */
package unnamed;

public final class SingletonHolder implements Marker {

  public static final SingletonHolder INSTANCE;

  static {
    INSTANCE = new SingletonHolder();
  }
}
