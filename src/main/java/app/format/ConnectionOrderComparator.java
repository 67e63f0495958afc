package app.format;

import androidx.annotation.NonNull;

import java.util.Comparator;

public class ConnectionOrderComparator implements Comparator {
    public final RouteDiagramSolver pathChecker;

    public ConnectionOrderComparator(@NonNull RouteDiagramSolver pathChecker) {
        this.pathChecker = pathChecker;
    }

    /**
     * Compares the relationship of the two given sections.
     * <p>
     * <code>-1</code>: Section <code>o1</code> is placed <i>before</i> section <code>o2</code>
     * <code> 1</code>: Section <code>o2</code> is placed <i>before</i> section <code>o1</code>
     * <code> 0</code>: The sections are not related to each other and the order does not matter
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Sections, or the cast throws ClassCastException.
        RouteDiagramSolver.Section s1 = (RouteDiagramSolver.Section) o1;
        RouteDiagramSolver.Section s2 = (RouteDiagramSolver.Section) o2;

        // Both directions are checked with the arguments swapped. If neither exceeds the ratio,
        // the result is 0.
        if (pathChecker.exceedsRatio(s1.count, s1.width, s2.count, s2.width)) {
            return -1;
        } else if (pathChecker.exceedsRatio(s2.count, s2.width, s1.count, s1.width)) {
            return 1;
        } else {
            return 0;
        }
    }
}
