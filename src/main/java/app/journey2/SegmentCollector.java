/*
 * Flattens a list of AttributeGroup objects into one RankedItem list by appending the attributes
 * of each group's attribute sets. Group order and set order are kept, and empty input gives an
 * empty list.
 */
package app.journey2;

import java.util.ArrayList;
import java.util.List;

public class SegmentCollector {
    public List<AttributeGroup> sections;

    public SegmentCollector(final List<AttributeGroup> sections) {
        this.sections = sections;
    }

    public List<RankedItem> flattenSegments() {
        final List<RankedItem> result = new ArrayList<>();

        for (final AttributeGroup attributeSection : sections) {
            final List<RankedItem> segments = new ArrayList<>(attributeSection.sections.size());
            for (final AttributeSet2 ranking : attributeSection.sections) {
                segments.addAll(ranking.attributes);
            }
            result.addAll(segments);
        }

        return result;
    }
}
