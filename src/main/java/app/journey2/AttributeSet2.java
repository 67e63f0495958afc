/*
 * Wraps a list of ranked items in a read-only view; later changes to the passed list still show
 * through it.
 */
package app.journey2;

import java.util.Collections;
import java.util.List;

public class AttributeSet2 {
    public final List<RankedItem> attributes;

    public AttributeSet2(String title, int index, String key, List<RankedItem> attributes, int trackCount) {
        this.attributes = Collections.unmodifiableList(attributes);
    }

}
