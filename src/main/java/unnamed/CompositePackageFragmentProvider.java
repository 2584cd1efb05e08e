/*
 * Merges several fragment sources into one provider by querying each in list order and combining
 * their answers. Fragment lookups append into one list. A package counts as empty only if every
 * source reports it empty. Sub-package names are unioned into a set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CompositePackageFragmentProvider implements FragmentProvider {
    public final List providers;
    public final String debugName;

    public CompositePackageFragmentProvider(List providers, String debugName) {
        this.providers = providers;
        this.debugName = debugName;
        providers.size();
        CollectionUtil.toSet((Iterable) providers).size();
    }

    @Override
    public final List getPackageFragments(QualifiedName fqName) {
        List arrayList = new ArrayList();
        for (FragmentSource provider : (List<FragmentSource>) this.providers) {
            ProviderUtils.collectFragments(provider, fqName, arrayList);
        }
        return CollectionUtil.toList(arrayList);
    }

    @Override
    public final boolean isPackageEmpty(QualifiedName fqName) {
        Iterable<FragmentSource> items = this.providers;
        // An empty provider list counts as an empty package; the loop would give the same answer,
        // so this check only skips creating an iterator.
        if ((items instanceof Collection) && ((Collection) items).isEmpty()) {
            return true;
        }

        for (FragmentSource element : items) {
            FragmentSource it = element;
            // Stops at the first provider that reports content, so later providers are not
            // queried.
            if (!ProviderUtils.isEmpty(it, fqName)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void collectPackageFragments(QualifiedName fqName, ArrayList packageFragments) {
        // Appends into the caller's list instead of creating one, so anything already in
        // packageFragments stays.
        Iterator it = this.providers.iterator();
        while (it.hasNext()) {
            ProviderUtils.collectFragments((FragmentSource) it.next(), fqName, packageFragments);
        }
    }

    @Override
    public final Collection getSubPackagesOf(QualifiedName fqName, NameFilter nameFilter) {
        // The HashSet drops names reported by more than one provider and keeps no order.
        HashSet hashSet = new HashSet();
        Iterator it = this.providers.iterator();
        while (it.hasNext()) {
            Collection subPackages = ((FragmentSource) it.next()).getSubPackagesOf(fqName, nameFilter);
            hashSet.addAll(subPackages);
        }
        return hashSet;
    }

    @Override
    public final String toString() {
        return this.debugName;
    }
}
