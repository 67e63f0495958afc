/*
 * A JourneyPropertyList with no entries: size is 0 and get returns null for any index.
 */
package app.data;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

public class EmptyPropertyList implements JourneyPropertyList
{
	@Override
	public int size() {
		return 0;
	}

	@Override
	public JourneyProperty get(int i) {
		return null;
	}
}
