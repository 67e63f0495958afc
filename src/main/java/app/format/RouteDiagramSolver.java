package app.format;

import de.talnolor.ui.view.BarGraphProductsView;

import java.util.BitSet;
import java.util.PriorityQueue;

/**
 * Calculates a badness value for a route diagram configuration.
 * Several components of the penalty function can be configured in an implementation of {@link PenaltyConfig}
 *
 */

/* The penalty function results from adding these components:
 *
 * Overlap penalty
 * For each section narrower than its inner width, we add the specified penalty.
 *
 * No label penalty
 * For each section which is too narrow to hold its label, we add the specified penalty.
 *
 * Non-monotonicity penalty
 * When two neighbouring sections have different durations and the longer one is narrower,
 * we add the penalty proportional to the squared relative difference of their widths per duration.
 *
 * Non-proportionality penalty
 * For each section we add the penalty proportional to the squared relative difference between the actual width
 * and the width scaled from its duration (at least the minimum width).
 *
 * Global non-proportionality penalty
 * Same as non-proportionality penalty, applied to the duration and width remaining once all sections are placed.
 */
public class RouteDiagramSolver {

	/**
	 * General interface for metrics of line diagram elements.
	 */
	public interface DiagramMetrics {

	}

	/**
	 * A single section of the route diagram.
	 */
	public class Section {

		/**
		 * Index of the section in the diagram.
		 */
		public int index;

		/**
		 * Width of this section
		 */
		public int width;

		public int count;

		/**
		 * Current section flipped?
		 */
		public boolean flipped;

		public Section(int index, int width, int count, boolean flipped) {
			this.width = width;
			this.index = index;
			this.flipped = flipped;
			this.count = count;
		}
	}

	/**
	 * Individually adjustable parameters for the route diagram solver.
	 *
	 */
	public interface PenaltyConfig {

	}

	/**
	 * Metrics of the diagram sections.
	 */
	public final DiagramMetrics metrics;

	/**
	 * Configuration parameters for penalty computation.
	 */
	public final PenaltyConfig penalties;

	/**
	 * Index of the left neighbour of each section, negative if there is none.
	 */
	public int[] leftNeighbours;

	/**
	 * Index of the right neighbour of each section, negative if there is none.
	 */
	public int[] rightNeighbours;

	/**
	 * The sections of the diagram.
	 */
	public Section[] sections;

	/**
	 * Total duration of all sections.
	 */
	public int totalDuration;

	/**
	 * Number of candidates examined.
	 */
	public int candidatesExamined;

	/**
	 * Whether the full width mode is active.
	 */
	public boolean fullWidth;

	/**
	 * Minimum width of a section.
	 */
	public int minWidth;

	/**
	 * States of the found solution, indexed by section; null until a search completes.
	 */
	public SearchState[] nodes;

	/**
	 * Open states of the search, cheapest first.
	 */
	public PriorityQueue<SearchState> queue;

	/**
	 * Constructs a new RouteDiagramSolver using the supplied metrics and penalty configuration.
	 */
	public RouteDiagramSolver(DiagramMetrics metricsVal, PenaltyConfig penaltiesVal) {
		metrics = metricsVal;
		penalties = penaltiesVal;
	}

	/**
	 * Provides the inner width of a section, falling back to the minimum width.
	 */
	public final int getInnerWidth(int index) {
		// Metrics must be a BarGraphProductsView.BarLayout or this cast throws. A non-positive
		// extent falls back to minWidth.
		int result = ((BarGraphProductsView.BarLayout) metrics).getItemExtent(index);
		if (result <= 0) {
			result = minWidth;
		}
		return result;
	}

	/**
	 * A partial solution; accumulates the penalties of the sections placed so far.
	 *
	 */
	public class SearchState {

		/**
		 * Section index in the drawn order.
		 */
		public final int section;

		/**
		 * Position of the section in {@link #sections}.
		 */
		public final int sectionPos;

		/**
		 * Previous state in the chain, null only for the initial state. Walking parents visits
		 * every section placed so far.
		 */
		public final SearchState parent;

		/**
		 * Width given to this section.
		 */
		public int offset;

		/**
		 * The cost accumulated so far.
		 */
		public int cost;

		/**
		 * The set of sections we still need to add.
		 */
		public BitSet visited;

		/**
		 * Duration of the sections not yet placed.
		 */
		public int remainingDuration;

		/**
		 * Width left for the sections not yet placed.
		 */
		public int remainingWidth;

		/**
		 * Constructs the empty state object, used for the search, supplying the duration and the width of the whole
		 * line diagram.
		 * The default constructor produces the initial state of the problem.
		 */
		public SearchState() {
			section = -1;
			sectionPos = -1;
			parent = null;
			cost = 0;
			// The initial state has nothing placed: the whole content and view width remain, and
			// every bit from 0 to count-1 is set as still to add.
			remainingDuration = ((BarGraphProductsView.BarLayout) metrics).getContentWidth();
			remainingWidth = ((BarGraphProductsView.BarLayout) metrics).getViewWidth();
			visited = new BitSet(((BarGraphProductsView.BarLayout) metrics).getCount());
			visited.set(0, ((BarGraphProductsView.BarLayout) metrics).getCount());
		}

		/**
		 * Constructs a new state with one more section appended to the parent state.
		 */
		public SearchState(SearchState parent, int sectionPos, int offset) {
			this.parent = parent;
			this.sectionPos = sectionPos;
			// The cleared bit and all metric lookups use the diagram index, not the position in
			// sections.
			section = RouteDiagramSolver.this.sections[sectionPos].index;
			// Cloned so that sibling states grown from the same parent keep independent sets.
			visited = (BitSet) parent.visited.clone();
			visited.clear(section);
			this.offset = offset;
			remainingDuration = parent.remainingDuration - ((BarGraphProductsView.BarLayout) metrics).getItemWidth(section);
			remainingWidth = parent.remainingWidth - offset;
			cost = parent.cost;
			// Per-section penalties come first. The two closing penalties apply only once every
			// section is placed, when the set is empty.
			addCost(getTooNarrowPenalty());
			addCost(getNoLabelPenalty());
			addCost(getNonMonotonicPenalty());
			addCost(getNonProportionalPenalty());
			if (visited.isEmpty()) {
				addCost(getOverlapPenalty());
				addCost(getLastSectionPenalty());
			}
		}

		/**
		 * If overlapping labels of the last section are allowed, returns the no label penalty when the last
		 * section together with the remaining width is narrower than its label.
		 */
		public final int getLastSectionPenalty() {
			if (!((RouteDiagramConfig) penalties).allowLastSectionOverlap) {
				return 0;
			}
			SearchState lastSectionState = this;
			// Walks up to the state of the last section (index count-1). This needs a complete
			// chain that contains it, or the walk reaches a null parent.
			while (lastSectionState.section != ((BarGraphProductsView.BarLayout) metrics).getCount() - 1) {
				lastSectionState = lastSectionState.parent;
			}
			if (fullWidth) {
				return 0;
			}
			else {
				int actualWidth = lastSectionState.offset;
				// The last section may use the width left after all placements: offset 40 plus 15
				// remaining gives 55, checked against its label width.
				actualWidth += remainingWidth;
				int lastSectionInnerWidth = ((BarGraphProductsView.BarLayout) metrics).getItemMinWidth(lastSectionState.section);
				return (actualWidth < lastSectionInnerWidth) ? ((RouteDiagramConfig) penalties).noLabelPenalty : 0;
			}
		}

		/**
		 * Returns the global non-proportionality penalty for the remaining duration and width.
		 */
		public final int getOverlapPenalty() {
			// No remaining duration means nothing is left to compare.
			if (remainingDuration <= 0) { //Last section
				return 0;
			}
			return getGlobalProportionPenalty(remainingDuration, remainingWidth, ((RouteDiagramConfig) penalties).globalNonProportionalPenalty);
		}

		/**
		 * Returns the overlap penalty if the width given to this section (@see offset)
		 * is smaller than its inner width.
		 */
		public final int getTooNarrowPenalty() {
			return (offset < getInnerWidth(section)) ? ((RouteDiagramConfig) penalties).overlapPenalty : 0;
		}

		/**
		 * Gets the NoLabelPenalty
		 *
		 * There is no penalty in the fullWidth mode
		 */
		public final int getNoLabelPenalty() {
			if (fullWidth) {
				return 0;
			}
			// With last-section overlap allowed, that section's label is judged in
			// getLastSectionPenalty instead, so it is not charged twice.
			if (((RouteDiagramConfig) penalties).allowLastSectionOverlap && section == ((BarGraphProductsView.BarLayout) metrics).getCount() - 1) {
				return 0;
			}
			else {
				return (offset < ((BarGraphProductsView.BarLayout) metrics).getItemMinWidth(section)) ? ((RouteDiagramConfig) penalties).noLabelPenalty : 0;
			}
		}

		/**
		 * Sums the proportion penalties against the left and right neighbours of this section.
		 */
		public final int getNonMonotonicPenalty() {
			// Zero weight skips the neighbour walk entirely.
			if (((RouteDiagramConfig) penalties).nonMonotonicPenalty == 0) {
				return 0;
			}
			else {
				int penalty = 0;
				if (leftNeighbours[section] >= 0) {
					penalty += getProportionPenalty(leftNeighbours[section]);
				}
				if (rightNeighbours[section] >= 0) {
					penalty += getProportionPenalty(rightNeighbours[section]);
				}
				return penalty;
			}
		}

		/**
		 * Penalises neighbour j only when both are placed, their durations differ and the longer
		 * one is strictly narrower.
		 */
		public final int getProportionPenalty(int j) {
			if (((BarGraphProductsView.BarLayout) metrics).getItemWidth(section) == ((BarGraphProductsView.BarLayout) metrics).getItemWidth(j)) {
				return 0;
			}
			// A set bit means j is not placed yet. The pair is charged later, when j is placed, so
			// each pair counts once.
			if (visited.get(j)) {
				return 0;
			}
			//Find the other section
			SearchState parentState = parent;
			while (true) {
				if (parentState == null) {
					return 0;
				}
				else if (parentState.section == j) {
					break;
				}
				else {
					parentState = parentState.parent;
				}
			}
			//Parent state contains the other section
			boolean iBigger = (((BarGraphProductsView.BarLayout) metrics).getItemWidth(j) < ((BarGraphProductsView.BarLayout) metrics).getItemWidth(section));
			if (iBigger && parentState.offset <= this.offset || !iBigger && parentState.offset >= this.offset) {
				return 0;
			}
			else {
				if (iBigger) {
					// Width per duration, with the divisor kept at least 1. Duration 20, width 40
					// gives 2.0; neighbour 10 and 50 gives 5.0; (5-2)/2 = 1.5, squared times 100 =
					// 225.
					return proportionPenalty(
							(float) this.offset / Math.max(((BarGraphProductsView.BarLayout) metrics).getItemWidth(this.section), 1),
							(float) parentState.offset / Math.max(((BarGraphProductsView.BarLayout) metrics).getItemWidth(parentState.section), 1),
							((RouteDiagramConfig) penalties).nonMonotonicPenalty);
				}
				else {
					return proportionPenalty(
							(float) parentState.offset / Math.max(((BarGraphProductsView.BarLayout) metrics).getItemWidth(parentState.section), 1),
							(float) this.offset / Math.max(((BarGraphProductsView.BarLayout) metrics).getItemWidth(this.section), 1),
							((RouteDiagramConfig) penalties).nonMonotonicPenalty);
				}
			}
		}

		/**
		 * Checks the proportionality of the width of this section to its duration.
		 */
		public final int getNonProportionalPenalty() {
			return getGlobalProportionPenalty(((BarGraphProductsView.BarLayout) metrics).getItemWidth(section), offset, ((RouteDiagramConfig) penalties).nonProportionalPenalty);
		}

		public final int getGlobalProportionPenalty(int duration, int width, int globalNonProportionalPenalty) {
			// Integer scaling before the float conversion: duration 15, view 300, total 60 gives
			// 75. totalDuration must be non-zero.
			float scaledWidth = Math.max(minWidth, duration * ((BarGraphProductsView.BarLayout) metrics).getViewWidth() / totalDuration);
			// At most one term is non-zero, so both too wide and too narrow are charged.
			return proportionPenalty(scaledWidth, width, globalNonProportionalPenalty) + proportionPenalty(width, scaledWidth, globalNonProportionalPenalty);
		}

		public final int proportionPenalty(float first, float second, int proportionalPenalty) {
			if (first >= second) {
				return 0;
			}
			else if (first == 0) {
				// A zero base against a larger value saturates the cost through addCost.
				return Integer.MAX_VALUE ;
			}
			else {
				float diff = (second - first) / first;
				// Truncated: 50 against 75 gives 0.5, squared 0.25, times 10 is 2.5, stored as 2.
				int diffAsInt = (int) (diff * diff * proportionalPenalty);
				return diffAsInt;
			}
		}

		/**
		 * Adds to cost, saturating at Integer.MAX_VALUE.
		 */
		public final void addCost(int penalty) {
			// Compared as MAX_VALUE minus penalty so that the sum itself never overflows.
			if (Integer.MAX_VALUE - penalty >= cost) {
				cost += penalty;
			}
			else {
				cost = Integer.MAX_VALUE;
			}
		}

	}

	/**
	 * Queue of search states.
	 */
	public PriorityQueue<SearchState> sq;

	/**
	 * The search states of the result, one per section.
	 */
	public SearchState[] nStates;

	/**
	 * Debug summary. Badness is each state's cost minus its parent's. Index i is used for both
	 * nStates and the metrics, so nStates is in section order.
	 */
	public String describe() {
		if (nStates == null) {
			return "=====\nStatistics not available.";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("=====\n").append(((BarGraphProductsView.BarLayout) metrics).getCount()).append("section(s), total duration: ").append(totalDuration).append("min, total width: ")
				.append(((BarGraphProductsView.BarLayout) metrics).getViewWidth()).append(", min section width: ")
				.append(((BarGraphProductsView.BarLayout) metrics).owner.sectionMinWidth)
				.append(", ").append(candidatesExamined).append(" candidate(s) examined");
		int nppTotal = 0, nlpExternal = 0;
		for (int i = 0; i < nStates.length; i++) {
			SearchState state = nStates[i];
			int badness = state.cost - ((state.parent == null) ? 0 : state.parent.cost);
			sb.append("\n---\n(").append(i)
					.append(") DU ").append(((BarGraphProductsView.BarLayout) metrics).getItemWidth(i)).append(", OW ").append(((BarGraphProductsView.BarLayout) metrics).getItemWidth(i) * ((BarGraphProductsView.BarLayout) metrics).getViewWidth() / totalDuration)
					.append(", CW ").append(state.offset).append(", IW ").append(((BarGraphProductsView.BarLayout) metrics).getItemExtent(i)).append(", LW ").append(((BarGraphProductsView.BarLayout) metrics).getItemMinWidth(i))
					.append("\n    Badness: ").append(badness).append(", OP ").append(state.getTooNarrowPenalty()).append(", NLP ").append(state.getNoLabelPenalty()).
					append(", NMP ").append(state.getNonMonotonicPenalty()).append(", NPP ").append(state.getNonProportionalPenalty());
			if (state.visited.isEmpty()) {
				nppTotal = state.getOverlapPenalty();
				nlpExternal = state.getLastSectionPenalty();
			}
		}
		sb.append("\n---\nGlobal NPP ").append(nppTotal).append(", Last Section NLP ").append(nlpExternal);
		return sb.toString();
	}

	/**
	 * Utility for comparing ratio x/d with t1/t2, without floating point errors.
	 */
	public final boolean exceedsRatio(int x, int d, int t1, int t2) {
		// Cross-multiplied comparison: x=3, d=4, t1=2, t2=3 gives 9 > 8, so 3/4 exceeds 2/3. When
		// both denominators are zero, the numerators are compared directly.
		if (d == 0 && t2 == 0) {
			return !(x <= t1);
		}
		else {
			return !(x * t2 <= t1 * d);
		}
	}
}
