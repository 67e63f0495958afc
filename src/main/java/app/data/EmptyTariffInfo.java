/*
 * Stands in for tariff details when there is no tariff data. Apart from the price, every getter
 * returns null and the message count is 0. Collection and list getters return null rather than
 * empty collections, so a caller must null-check before iterating.
 */
package app.data;

import de.talnolor.data.TariffProductData;

import java.util.Collection;
import java.util.List;

import app.journey2.LabelSource;
import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.TariffCategory;
import app.journey2.TariffJourneyDetails;
import app.journey2.TariffSection;

public class EmptyTariffInfo implements TariffJourneyDetails {

	@Override
	public Money getPriceInfo() {
		// The price is the only value here, shared through StubConstants.
		return StubConstants.unknownStop;
	}

	@Override
	public TariffProductData findProduct(String number) {
		// No product is ever found, whatever number is passed, including null.
		return null;
	}

	@Override
	public Message2 getMessage(int idx) {
		return null;
	}

	@Override
	public int getMessageCount() {
		return 0;
	}

	@Override
	public String getLabelText() {
		return null;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public Collection<TariffCategory> getTariffGroups() {
		return null;
	}

	@Override
	public List<LabelSource> getTariffSections() {
		return null;
	}

	@Override
	public Collection<TariffSection> getOffers() {
		return null;
	}

	@Override
	public Leg getOrigin() {
		return null;
	}

	@Override
	public Leg getDestination() {
		return null;
	}

	@Override
	public Leg getStart() {
		return null;
	}

	@Override
	public Leg getEndLeg() {
		return null;
	}

	@Override
	public List<Message2> getItems() {
		return null;
	}

	@Override
	public Leg getFirstLeg() {
		return null;
	}

}
