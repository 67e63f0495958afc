/*
 * Declares no members of its own and inherits all behaviour unchanged from ScreenWidgetProvider.
 */
package app.widget3;

import app.widget.ScreenWidgetProvider;

public class WidgetJobFallback extends ScreenWidgetProvider {
}
