/*
 * Deferred work for NavigateMapContent, meant to be posted so it runs after the current message:
 * PAUSE_TASK rebuilds the card pager, while RESUME_TASK, and any other mode, resumes the session
 * only when one exists and is paused.
 */
package navigation.map;

/**
 * Tasks posted to the map content, run after the current message has been handled.
 */
public final class MapContentTask implements Runnable {
    static final int PAUSE_TASK = 0;
    static final int RESUME_TASK = 1;
    public final int mode;
    public final NavigateMapContent content;

    public MapContentTask(NavigateMapContent content, int mode) {
        this.mode = mode;
        this.content = content;
    }

    @Override
    public final void run() {
        switch (mode) {
            case PAUSE_TASK:
                content.rebuildPager();
                break;
            case RESUME_TASK:
            default:
                if (content.navigationSession != null && content.navigationSession.paused) {
                    content.navigationSession.resumeNavigation();
                }
                break;
        }
    }
}
