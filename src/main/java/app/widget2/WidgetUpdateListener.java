package app.widget2;

/**
 * Callbacks for widget updates
 */
public interface WidgetUpdateListener {

    /**
     * Callback to be triggered on start of widget updates
     */
    void onStart();

    /**
     * Callback to be triggered on stop of widget updates
     */
    void onStop();

    /**
     * Callback to be triggered on finish of widget updates
     */
    void onFinish();

    /**
     * Updates the given widgets
     *
     * @param widgetIds widget ids
     * @param byRequest whether the update was requested
     */
    void onUpdated(int[] widgetIds, boolean byRequest);
}
