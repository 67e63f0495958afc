/*
 * Holds the loaded line subscriptions and looks them up, either by name into a sorted list or by
 * id back to a name.
 */
package app.push3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.journey2.LineAbo;
import app.sort.Comparators;

public class AboList {
	public final List<LineAbo> abos;

	public AboList(List<LineAbo> abos) {
		this.abos = abos;
	}

	public List<LineAbo> getAbosById(String id) {
		List<LineAbo> result = new ArrayList<LineAbo>();
		for (LineAbo abo : abos) {
			// Compares the argument with each subscription's name field, and a null argument
			// throws NullPointerException.
			if (id.equals(abo.name)) {
				result.add(abo);
			}
		}
		Collections.sort(result, Comparators.lineAboComparator);
		return result;
	}

	public String getIdByChecksum(String checksum) {
		for (LineAbo abo : abos) {
			if (checksum.equals(abo.id)) {
				return abo.name;
			}
		}
		return null;
	}
}
