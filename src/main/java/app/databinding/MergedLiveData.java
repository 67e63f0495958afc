/*
 * Combines several Boolean LiveData sources into one Boolean value. Each source gets a
 * SourceObserver that holds its position in the shared values array. On every change that observer
 * stores the new value and recomputes the result with the combiner. Sources that have not emitted
 * yet count as false.
 */
package app.databinding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Verknüpft mehrere Boolean-Quellen über einen {@link BooleanCombiner} zu einem Wert.
 */
public class MergedLiveData extends MediatorLiveData<Boolean> {

    public final BooleanCombiner combiner;
    public final boolean[] values;

    @SafeVarargs
    public MergedLiveData(BooleanCombiner combiner, LiveData<Boolean>... observables) {
        this.combiner = combiner;

        values = new boolean[observables.length];
        for (int i = 0; i < observables.length; i++) {
            addSource(observables[i], new SourceObserver(i));
        }
    }

    public class SourceObserver implements Observer<Boolean> {
        public int index;

        public SourceObserver(int index) {
            this.index = index;
        }

        @Override
        public void onChanged(Boolean value) {
            // A null emission is stored as false, so it makes AllPredicate false and does not
            // count for AnyPredicate.
            values[index] = value != null ? value :  false;
            setValue(combiner.combine(values));
        }
    }

    public interface BooleanCombiner {

        boolean combine(boolean[] values);
    }

    /**
     * Logical OR over all values; an empty array gives false.
     */
    public static class AnyPredicate implements BooleanCombiner {

        @Override
        public boolean combine(boolean[] values) {
            for (boolean value : values) {
                if (value) return true;
            }
            return false;
        }
    }

    /**
     * Logical AND over all values; an empty array gives true. Example: [true, false] gives false.
     */
    public static class AllPredicate implements BooleanCombiner {

        @Override
        public boolean combine(boolean[] values) {
            for (boolean value : values) {
                if (!value) return false;
            }
            return true;
        }
    }
}
