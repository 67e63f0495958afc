/*
 * Keeps the push subscriptions for lines in step with the server. loadAbos fetches all
 * subscriptions, keeps the line ones and renews those about to end. The caller stores that result
 * in cachedAbos, which syncAbos and deleteAbos read, so a load must come first. AboTask holds lock
 * around each load and use of the cache.
 */
package app.push3;

import android.content.Context;

import de.talnolor.data.JourneyMonitor;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;
import java.util.List;

import app.config.ResultException;
import app.dataloader.HttpConnection;
import app.dataloader.PushSubscriptions;
import app.journey2.DateTime;
import app.journey2.LineAbo;
import app.journey2.SearchResult;

public class AboSyncer {
	public interface SyncCallback {
		void showMessage(String message);

		void updateSubscriptions(AboList abos, String selectLine);

		void onPushActive(String subscriptionId);

		void onPushInactive(String subscriptionId);
	}

	public final Object lock = new Object();

	public final Context context;

	public final SyncCallback callback;

	public AboList cachedAbos;

	public AboSyncer(Context context, SyncCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public AboList loadAbos() throws Exception {
		HttpConnection connection = new HttpConnection(context);
		List<String> pushIds = PushSubscriptions.getSubscriptionIds(context,
				connection);
		SearchResult result = PushSubscriptions.getSubscriptions(context,
				PushRegistrationHandler.getInstance().getUserId(context),
				pushIds);
		List<LineAbo> abos = new ArrayList<LineAbo>();
		for (JourneyMonitor journey : result.journeys) {
			if (journey instanceof LineAbo) {
				abos.add((LineAbo) journey);
			}
		}
		// renew subscriptions that end within 100 days
		for (LineAbo abo : abos) {
			// The difference is in days, so an end date 99 days ahead, or one already past, is
			// below 100 and gets subscribed again.
			if (abo.getEndDate() != null
					&& abo.getEndDate().toDayCount()
							- new DateTime().toDayCount() < 100) {
				PushSubscriptions.subscribe(context, new HttpConnection(
						context), abo);
			}
		}
		return new AboList(abos);
	}

	public int syncAbos(String title, String schedule) throws ResultException {
		RepetitionSchedule newAbos = new RepetitionSchedule();

		// A schedule reads "1;mask;start;end;...". For "1;1111100;08:00;09:00;17:00;18:00", the
		// mask is "1111100" and two time ranges follow. A null schedule or one not starting with
		// "1" leaves the mask null.
		if (schedule != null) {
			String[] fields = schedule.split(";");
			if (fields.length >= 2 && fields[0].equals("1")) {
				newAbos.weekdayMask = fields[1];
				// The bound fields.length - 1 only admits complete start and end pairs, so a
				// trailing lone field is ignored; duplicate ranges are skipped.
				for (int fi = 2; fi < fields.length - 1; fi += 2) {
					RepetitionSchedule.TimeRange timeRange = new RepetitionSchedule.TimeRange(
							fields[fi], fields[fi + 1]);
					if (!newAbos.timeRanges.contains(timeRange)) {
						newAbos.timeRanges.add(timeRange);
					}
				}
			}
		}

		List<LineAbo> cachedAbosWithTitle = cachedAbos.getAbosById(title);

		List<LineAbo> abosToHave = new ArrayList<LineAbo>();
		List<LineAbo> abosToDrop = new ArrayList<LineAbo>();

		// Without a mask a single subscription is kept: the first cached one, or a new one for
		// every weekday with no time range.
		if (newAbos.parseWeekdays() == null) {
			if (cachedAbosWithTitle.size() > 0) {
				abosToHave.add(cachedAbosWithTitle.get(0));
			} else {
				abosToHave.add(newAbos.createRepetition(title,
						RepetitionSchedule.ALL_WEEKDAYS, null));
			}
		} else {
			// Cached subscriptions are reused in sorted order, one per time range, and new ones
			// are made past the cache's end; a mask with no ranges keeps none.
			for (int ai = 0; ai < newAbos.timeRanges.size(); ai++) {
				if (ai < cachedAbosWithTitle.size()) {
					LineAbo existingItem = cachedAbosWithTitle.get(ai);

					existingItem.setSelectedWeekdays(newAbos.parseWeekdays());
					existingItem.origin = newAbos.timeRanges.get(ai)
							.getStartTime();
					existingItem.destination = newAbos.timeRanges.get(ai)
							.getEndTime();
					abosToHave.add(existingItem);
				} else {
					abosToHave.add(newAbos.createRepetition(title,
							newAbos.parseWeekdays(), newAbos.timeRanges.get(ai)));
				}
			}
		}

		// Leftover cached entries are dropped: with three cached and two ranges, the third is
		// unsubscribed.
		for (int ai = abosToHave.size(); ai < cachedAbosWithTitle.size(); ai++) {
			abosToDrop.add(cachedAbosWithTitle.get(ai));
		}

		for (JourneyMonitor abo : abosToHave) {
			PushSubscriptions.subscribe(context,
					new HttpConnection(context), abo);
		}

		for (JourneyMonitor abo : abosToDrop) {
			PushSubscriptions.unsubscribeChannel(
					context, new HttpConnection(context),
					PushRegistrationHandler.getInstance().getUserId(context),
					abo.getId());
		}

		return abosToHave.size();
	}

	public int deleteAbos(String checksum) throws ResultException {
		List<LineAbo> abos = cachedAbos.getAbosById(checksum);
		for (JourneyMonitor abo : abos) {
			PushSubscriptions.unsubscribeChannel(context,
					new HttpConnection(context),
					PushRegistrationHandler.getInstance().getUserId(context),
					abo.getId());
		}
		// The count is of subscriptions whose name equals checksum, as getAbosById compares names.
		return abos.size();
	}
}
