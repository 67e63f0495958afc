/*
 * Holds a read-only view of the given attribute sets; a null list throws NullPointerException
 * during construction.
 */
package app.journey2;

import java.util.Collections;
import java.util.List;

public class AttributeGroup {
    public final List<AttributeSet2> sections;

    public AttributeGroup(String title,int index,String key,List<AttributeSet2> sections) {
        this.sections = Collections.unmodifiableList(sections);
    }


}
