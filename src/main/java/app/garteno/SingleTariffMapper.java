/*
 * Serves as a LiveData mapping from tariff groups to a Boolean by counting the groups whose label
 * is null.
 */
package app.garteno;

import kotlin.collections.CollectionsKt;
import app.journey2.LabelSource;
import androidx.arch.core.util.Function;

import java.util.Iterator;
import java.util.List;

/**
 * maps a {@link java.util.List} of {@link LabelSource}s to <code>true</code> if exactly one of them has no label
 * or if the list is empty
 */
public final class SingleTariffMapper implements Function<List<LabelSource>, Boolean> {
    public static final SingleTariffMapper instance = new SingleTariffMapper();

    @Override
    public Boolean apply(List<LabelSource> tariffGroups) {
        // A null list skips the count and reaches the isEmpty check below as false, so null maps
        // to false rather than null.
        if (tariffGroups != null) {
            int count;
            if (tariffGroups.isEmpty()) {
                count = 0;
            } else {
                Iterator<LabelSource> iterator = tariffGroups.iterator();
                count = 0;
                while (iterator.hasNext()) {
                    LabelSource tariffGroup = iterator.next();
                    boolean hasNoLabel = tariffGroup.getLabel() == null;
                    if (hasNoLabel) {
                        ++count;
                        // Stops the int count from wrapping to a negative value, which would need
                        // more than Integer.MAX_VALUE unlabeled groups.
                        if (count < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
            }
            // Example: labels [null, "A"] give a count of 1 and return true. Labels [null, null]
            // give 2 and fall through to false, since the list is not empty.
            if (count == 1) {
                return true;
            }
        }
        boolean isEmpty;
        if (tariffGroups != null) {
            isEmpty = tariffGroups.isEmpty();
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }
}
