/*
 * Keeps saved Bundle state for keyed entries and restores it from a BundleStateRegistry.
 * restoreState acts once until the next save. It merges the bundle it already holds with the one
 * the registry holds under a fixed key, stores the result, and makes the lazy state map get
 * created. saveState starts from that restored bundle and writes each entry's own saved bundle
 * over it under the entry's key. It then clears the restored flag, so a later restoreState merges
 * again.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class HandleStateProvider implements BundleStateProvider {
    public boolean restored;
    public Bundle restoredState;

    public final BundleStateRegistry registry;
    public final LazyValue lazyState;

    public HandleStateProvider(BundleStateRegistry savedStateRegistry, ModelStoreOwner viewModelStoreOwner) {
        this.registry = savedStateRegistry;
        this.lazyState = LazyFactory.lazy(new ViewModelStoreInitializer(viewModelStoreOwner, 26));
    }

    public final void restoreState() {
        if (this.restored) {
            return;
        }
        Bundle bundleConsumeRestoredStateForKey = this.registry.consumeRestoredStateForKey("androidx.lifecycle.internal.SavedStateHandlesProvider");
        Bundle bundle = new Bundle();
        Bundle bundle2 = this.restoredState;
        if (bundle2 != null) {
            // The held bundle goes in first and the registry's bundle after it, so on a shared key
            // the registry's value wins.
            bundle.putAll(bundle2);
        }
        if (bundleConsumeRestoredStateForKey != null) {
            bundle.putAll(bundleConsumeRestoredStateForKey);
        }
        this.restoredState = bundle;
        this.restored = true;
        // Reading the value here makes the lazy state map get created at restore time.
        StateMap stateMap = (StateMap) this.lazyState.getValue();
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle bundle2 = this.restoredState;
        if (bundle2 != null) {
            bundle.putAll(bundle2);
        }
        for (Map.Entry entry : (Set<Map.Entry>) ((StateMap) this.lazyState.getValue()).valuesByKey.entrySet()) {
            String key = (String) entry.getKey();
            Bundle bundleSaveState = ((StateEntry) entry.getValue()).provider.saveState();
            // Entries whose provider returns Bundle.EMPTY add nothing, so any restored value under
            // that key stays in the result.
            if (!ObjectUtil.isEqual(bundleSaveState, Bundle.EMPTY)) {
                bundle.putBundle(key, bundleSaveState);
            }
        }
        this.restored = false;
        return bundle;
    }
}
