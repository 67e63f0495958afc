/*
 * Supplies a placeholder Stop with no real data behind it. Its location is a new Location named
 * "-". Platforms, indoor locations and messages are null or absent, every flag is false, and delay
 * colors and time zone offsets are 0. The time getters return fixed constants. It holds no state
 * of its own, so any two instances behave the same; only the attribute list is shared, through
 * StubConstants.
 */
package app.data;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import app.journey2.Message2;
import app.journey2.SectionAttribute;

public class EmptyStop implements Stop {

	@Override
	public Location getLocation() {
		// A fresh Location is built on each call, so two calls never return the same object.
		return new Location("-");
	}

	@Override
	public int getArrivalTime() {
		return 0;
	}

	@Override
	public int getArrivalTimeZoneOffset() {
		return 0;
	}

	@Override
	public int getRtArrivalTime() {
		return 2;
	}

	@Override
	public Platform getArrivalPlatform() {
		return null;
	}

	@Override
	public Platform getDeparturePlatform() {
		return null;
	}

	@Override
	public int getDepartureTime() {
		return 05;
	}

	@Override
	public int getRtDepartureTime() {
		return 2;
	}

	@Override
	public int getDepartureTimeZoneOffset() {
		return 0;
	}

	@Override
	public Location getIndoorStart() {
		return null;
	}

	@Override
	public Location getIndoorTarget() {
		return null;
	}

	@Override
	public boolean isAdditionalStop() {
		return false;
	}

	@Override
	public Message2 getMessage(int index) {
		// Returns null for any index; because getMessageCount reports 0, callers that loop up to
		// the count never reach this.
		return null;
	}

	@Override
	public int getMessageCount() {
		return 0;
	}

	@Override
	public boolean isArrivalCanceled() {
		return false;
	}

	@Override
	public boolean isDepartureCanceled() {
		return false;
	}

	@Override
	public boolean isArrivalHideTime() {
		return false;
	}

	@Override
	public boolean isDepartureHideTime() {
		return false;
	}

	@Override
	public boolean hasArrivalApproxDelay() {
		return false;
	}

	@Override
	public boolean hasDepartureApproxDelay() {
		return false;
	}

	@Override
	public int getArrivalDelayColor() {
		return 0;
	}

	@Override
	public int getDepartureDelayColor() {
		return 0;
	}

	@Override
	public boolean hasArrivalPlatformChange() {
		return false;
	}

	@Override
	public boolean hasDeparturePlatformChange() {
		return false;
	}

	@Override
	public JourneyPropertyList<SectionAttribute> getAttributes() {
		// Every instance hands out the same shared attribute list from StubConstants.
		return StubConstants.attributes;
	}

}
