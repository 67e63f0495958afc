package app.ui.selection;

import app.datetime.DateTimeUi;

/**
 * Combines {@link DateTimeUi} and {@link Selectable}.
 */
public interface SelectableItem extends DateTimeUi, Selectable {
}
