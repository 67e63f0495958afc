/*
 * Reads route diagram penalty weights and layout switches from app settings in the constructor and
 * shares them through a lazily created single instance.
 */
package app.format;

import app.config.AppConfig;

public class RouteDiagramConfig implements RouteDiagramSolver.PenaltyConfig {

	public int overlapPenalty;

	public int noLabelPenalty;

	public int nonMonotonicPenalty;

	public int nonProportionalPenalty;

	public int globalNonProportionalPenalty;

	public boolean useFullWidth;

	public boolean allowLastSectionOverlap;

	/**
	 * Settings are read only once, when the first instance is created.
	 */
	public static RouteDiagramConfig getInstance() {
		if (instance == null) {
			instance = new RouteDiagramConfig();
		}
		return instance;
	}

	public static RouteDiagramConfig instance;

	public RouteDiagramConfig() {
		// Defaults are 1000 for overlapping or unlabelled sections, 100 for non-monotonic widths
		// and 10 for each proportionality penalty.
		overlapPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_OVERLAP_PENALTY", 1000);
		noLabelPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NO_LABEL_PENALTY", 1000);
		nonMonotonicPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NON_MONOTONIC_PENALTY", 100);
		nonProportionalPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_NON_PROPORTIONAL_PENALTY", 10);
		globalNonProportionalPenalty = AppConfig.instance.settings.getInt("ROUTE_DIAGRAM_GLOBAL_NON_PROPORTIONAL_PENALTY", 10);
		useFullWidth = AppConfig.instance.getBoolean("ROUTE_DIAGRAM_USE_FULL_WIDTH", false);
		// True only when last-section overlap is enabled and the bar style is off.
		allowLastSectionOverlap = AppConfig.instance.getBoolean("ROUTE_DIAGRAM_ALLOW_LAST_SECTION_OVERLAPPING_LABEL", false) && !AppConfig.instance.getBoolean("ROUTE_DIAGRAM_BAR_STYLE", false);
	}

}
