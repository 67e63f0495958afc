/*
 * Screen base class whose only work is passing false to the ScreenBase constructor.
 */
package app.journey;

import app.screen.ScreenBase;

public class LocationSearchFragmentBase extends ScreenBase {

	protected LocationSearchFragmentBase() {
		super(false);
	}

}
