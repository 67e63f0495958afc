/*
 * Holds the route sections of a journey result, filled through JourneyResultBuilder, which
 * collects sections and hands its list to the constructor. Callers read the sections as a fresh
 * Vector copy or as all section points flattened in order. isFailed combines the partial and
 * incomplete flags with an empty section list.
 */
package app.journey2;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class JourneyResult {
    public static class JourneyResultBuilder {
        public List<Section> sections = new ArrayList<>();
        public List<AttributeGroup> parts;

        public JourneyResultBuilder() {
            new Vector<>();
        }

        /**
         * Null sections are dropped, so this method never adds a null entry.
         */
        public JourneyResultBuilder addSection(final Section s) {
            if (s != null) {
                sections.add(s);
            }
            return this;
        }

        public JourneyResult build() {
            return new JourneyResult(this, null);
        }
    }

    /**
     * Concatenates each section's points in section order; sections with 3 and 2 points give a
     * 5-point Vector.
     */
    public Vector<GeoPoint> getPoints() {
        Vector<GeoPoint> result = new Vector<>();

        for (Section section : getSectionList()) {
            result.addAll(section.points);
        }

        return result;
    }

    public Vector<Section> getSectionList() {
        return new Vector<>(sections);
    }

    /**
     * True only when a partial or incomplete flag is set and no section was collected; a flagged
     * result that has sections is not failed.
     */
    public boolean isFailed() {
        return (incomplete || partial) && getSectionList().size() == 0;
    }

    public JourneyResult(final JourneyResultBuilder builder, final JourneyResultMarker marker) {
        this.sections = builder.sections;
    }

    public final List<Section> sections;
    public boolean partial;
    public boolean incomplete;
}
