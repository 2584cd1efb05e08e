/*
 * Registers itself in the host's registry while attached and unregisters on detach, so host must
 * be set before attaching.
 */
package unnamed;

public final class ScreenTrackingObserver extends AttachableNode implements ExtendedStateInterface {

  public NodeHost host;

  @Override
  public void onAttach() {
    host.registry.register(this);
  }

  @Override
  public void onDetach() {
    host.registry.unregister(this);
  }
}
