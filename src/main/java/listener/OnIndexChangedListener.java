/*
 * Declares one callback method that takes an int index.
 */
package listener;

public interface OnIndexChangedListener {
	void onIndexChanged(int index);
}
