/*
 * Receives a push toggle's checked state and the chosen push option.
 */
package app.push;

public interface PushStateListener {

	void onPushToggled(boolean checked, int pushOption);

}
