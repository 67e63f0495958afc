package app.screenlookup;

import app.binding.ToolbarDialogFragment;
import app.navigation.ScreenPage;

/**
 * A screen that was found, together with the page (stack) that shows it.
 */
public final class ScreenLookupResult {

    public final ToolbarDialogFragment screen;
    public final ScreenPage page;

    public ScreenLookupResult(ToolbarDialogFragment screen, ScreenPage page) {
        this.screen = screen;
        this.page = page;
    }
}
