/*
 * Receives NavigationManager state changes; the manager sends each one with a null message.
 */
package app.navigation3;

public interface TaskListener {
    enum TaskState {
        NOT_STARTED, NOT_PAUSED, NOT_RESUMED
    }

    void onStateChanged(TaskState state, String message);
}
