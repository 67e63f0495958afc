/*
 * Callbacks for web work: start, end, and per-function result messages.
 */
package app.push;

import java.util.Hashtable;

public interface WebCallback {

	void onStart();

	boolean onMessage(final String funcName, final Hashtable<String, String> params, final boolean success,
					  final String message);

	void onEnd();
}
