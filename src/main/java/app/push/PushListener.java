/*
 * A push state listener that is also told when it is dismissed.
 */
package app.push;

public interface PushListener extends PushStateListener {

	void onDismiss();
}
