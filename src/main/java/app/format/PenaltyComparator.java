/*
 * Orders route diagram search states by ascending accumulated cost, so the cheapest state comes
 * first.
 */
package app.format;

import java.util.Comparator;

public class PenaltyComparator implements Comparator {

    public PenaltyComparator(RouteDiagramSolver solverVal) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        RouteDiagramSolver.SearchState s1 = (RouteDiagramSolver.SearchState)o1;
        RouteDiagramSolver.SearchState s2 = (RouteDiagramSolver.SearchState)o2;
        return s1.cost - s2.cost;
    }

}
