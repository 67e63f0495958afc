/*
 * Callback that receives a string result together with an integer error reason.
 */
package app.cloud2;

public interface ResultCallback {
	void onResult(String result, int errorReason);
}
