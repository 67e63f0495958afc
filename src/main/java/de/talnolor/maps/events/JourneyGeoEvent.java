/*
 * Geo event for a journey, whose point is the journey's current position taken once, when the
 * event is built.
 */
package de.talnolor.maps.events;

import de.talnolor.data.MatchingJourney;

public class JourneyGeoEvent extends GeoEvent {
	public MatchingJourney journey;

	public JourneyGeoEvent(MatchingJourney journey) {
		super(journey.getCurrentPos(System.currentTimeMillis(), null, true));

		this.journey = journey;
	}

	public MatchingJourney getJourney() {
		return journey;
	}
}
