package merge;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Three-way merge of maps keyed by item id. Each side's changes against the base are kept; when
 * both sides changed the same item, the strategy decides.
 */
public final class MapMerger {

    public final ItemEquality equality;

    public MapMerger(ItemEquality equality) {
        this.equality = equality;
    }

    /**
     * True if both maps hold the same keys and the items under each key have the same content.
     */
    public boolean same(Map<?, ?> l, Map<?, ?> r) {
        if (!l.keySet().equals(r.keySet())) {
            return false;
        }
        for (Map.Entry<?, ?> entry : l.entrySet()) {
            if (!sameItem(entry.getValue(), r.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Merges ours and theirs against base. With ignoreDetails only additions and removals count;
     * an item present on both sides is then taken from the side the strategy names.
     */
    public <K, V> Map<K, V> merge(Map<K, V> ours, Map<K, V> theirs, Map<K, V> base, boolean ignoreDetails, MergeStrategy strategy) {
        boolean takeOurs = strategy == MergeStrategy.TAKE_OURS;
        Set<K> keys = new LinkedHashSet<>(ours.keySet());
        keys.addAll(theirs.keySet());
        keys.addAll(base.keySet());

        Map<K, V> merged = new HashMap<>();
        for (K key : keys) {
            V our = ours.get(key);
            V their = theirs.get(key);
            V old = base.get(key);
            boolean inBase = base.containsKey(key);
            V result;
            if (ours.containsKey(key) && theirs.containsKey(key)) {
                if (ignoreDetails) {
                    result = takeOurs ? our : their;
                } else if (sameItem(our, their)) {
                    result = our;
                } else {
                    boolean oursChanged = !inBase || !sameItem(our, old);
                    boolean theirsChanged = !inBase || !sameItem(their, old);
                    if (oursChanged && !theirsChanged) {
                        result = our;
                    } else if (theirsChanged && !oursChanged) {
                        result = their;
                    } else {
                        result = takeOurs ? our : their;
                    }
                }
            } else if (ours.containsKey(key)) {
                // Missing on their side: added by us, or removed by them.
                if (!inBase) {
                    result = our;
                } else if (!ignoreDetails && !sameItem(our, old) && takeOurs) {
                    // Changed by us and removed by them: our change wins only with TAKE_OURS.
                    result = our;
                } else {
                    continue;
                }
            } else if (theirs.containsKey(key)) {
                // Missing on our side: added by them, or removed by us.
                if (!inBase) {
                    result = their;
                } else if (!ignoreDetails && !sameItem(their, old) && !takeOurs) {
                    result = their;
                } else {
                    continue;
                }
            } else {
                // Removed on both sides.
                continue;
            }
            merged.put(key, result);
        }
        return merged;
    }

    private boolean sameItem(Object l, Object r) {
        if (l == null || r == null) {
            return Objects.equals(l, r);
        }
        return equality.sameProfile(l, r);
    }
}
