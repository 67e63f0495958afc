/*
 * Stateless label that is always empty, shared as one instance wherever nothing should be shown.
 */
package ui.options.summary;

import app.format.Labelled;

public final class EmptySummary implements Labelled {

    public static final EmptySummary INSTANCE = new EmptySummary();

    @Override
    public final String getLabel() {
        return "";
    }

}
