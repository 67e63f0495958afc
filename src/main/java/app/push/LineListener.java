/*
 * Receives a changed date-time together with a flag for no offer.
 */
package app.push;

import app.journey2.DateTime;

public interface LineListener {
	void onChanged(DateTime dateTime, boolean noOffer);
}
