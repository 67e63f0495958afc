/*
 * Holds a list of MapConfig entries and finds one by tag.
 */
package de.talnolor.data;

import de.talnolor.proguard.KeepFields;

import java.util.Iterator;
import java.util.List;

@KeepFields
public final class MapConfigs {
	private final List<MapConfig> configs;

	public MapConfigs(List<MapConfig> configs) {
		this.configs = configs;
	}

	/**
	 * Walks the list in order and returns the first config whose tags contain str, or null when
	 * none matches or the list is empty.
	 */
	public final MapConfig findByTag(String str) {
		Object obj;
		Iterator iterator = this.configs.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				obj = null;
				break;
			}
			obj = iterator.next();
			if (((MapConfig) obj).getTags().contains(str)) {
				break;
			}
		}
		return (MapConfig) obj;
	}
}
