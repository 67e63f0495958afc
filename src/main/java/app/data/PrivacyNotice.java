/*
 * Implements Money as a carrier of text only: the label is a fixed German privacy notice, the
 * whole and fractional amounts are 0, and the formatted value and currency are null.
 */
package app.data;

import app.journey2.Money;

public class PrivacyNotice implements Money {

	@Override
	public String getLabel() {
		return "Der Schutz Ihrer personenbezogenen Daten ist uns sehr wichtig. Daher möchten wir Sie vor der Nutzung über den Datenschutz bei der Benutzung unserer App informieren...";
	}

	@Override
	public int getWhole() {
		return 0;
	}

	@Override
	public int getFraction() {
		return 0;
	}

	@Override
	public String getFormatted() {
		return null;
	}

	@Override
	public String getCurrency() {
		return null;
	}

}
