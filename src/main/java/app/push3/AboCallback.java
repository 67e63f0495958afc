/*
 * Hooks a subscription task uses to report start, finish or an error.
 */
package app.push3;

public interface AboCallback {
	void onStarted();

	void onFinished();

	void showError(CharSequence message);
}
