/*
 * Fragment subclass that adds no members and overrides nothing.
 */
package unnamed;

public final class EmptyFragment extends androidx.fragment.app.Fragment {
}
