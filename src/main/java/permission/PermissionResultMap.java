package permission;

import java.util.HashMap;

import text.StringPad;

public class PermissionResultMap extends HashMap<String, Boolean> {

	public PermissionResultMap(int capacity) {
		super(capacity);
	}

	/**
	 * Checks if every permission-request result is true<br>
	 * <b>Attention!</b> If the map is empty, this method returns <i>false</i> <code>.isEmpty():False</code>
	 */
	public boolean allGranted() {
		// Starting from !isEmpty() makes {} false. {CAMERA: true} stays true, and {CAMERA: true,
		// READ_CONTACTS: false} becomes false.
		boolean result = !isEmpty();

		for (String perm : keySet()) {
			result = result && isGranted(perm);
		}

		return result;
	}

	/**
	 * Absent permissions count as not granted.
	 */
	public boolean isGranted(String perm) {
		return containsKey(perm) && get(perm);
	}

	@Override
	public String toString() {

		String text = "<PermissionCheckResultMap; ";

		if (isEmpty())
			text += "EMPTY";
		else {
			for (String perm : keySet()) {
				text += perm + ": " + get(perm) + "; ";
			}
		}

		return StringPad.concat(text, ">");
	}

}
