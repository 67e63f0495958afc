package app.garteno;

import java.util.List;

import app.journey2.LabelSource;
import androidx.arch.core.util.Function;

/**
 * checks if {@link LiveData} provides a {@link java.util.List} which is not empty
 */
public final class NonEmptyMapper implements Function<List<LabelSource>, Boolean> {
    public static final NonEmptyMapper instance = new NonEmptyMapper();
    @Override
    public Boolean apply(List<LabelSource> tariffGroups) {
        // A null list maps to null, not false. An empty list maps to false.
        return tariffGroups != null ? !tariffGroups.isEmpty() : null;
    }
}
