/*
 * Shows a web page of subscribed lines and keeps it in step with push subscriptions. Syncing,
 * subscribing and unsubscribing run on new threads through AboTask and ActionRunnable, all using
 * the AboSyncer created on attach. Results come back through ScreenListener, which turns the
 * subscription list into a query string and loads the page with it. Links in the app's own scheme
 * are intercepted to subscribe or unsubscribe. The push user agreement in PushPrefs gates syncing:
 * without it the page loads with no parameters and a sync is left pending for the next resume.
 */
package app.push;

import app.journey.ConfirmDialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.widget.ActionRunnable;

import app.journey2.LineAbo;

import app.journey3.CommonUtils;

import app.binding.ReloadTask;
import app.binding.WebViewScreen;

import app.push3.AboList;
import app.push3.AboSyncer;
import app.push3.AboTask;
import app.push3.RepetitionSchedule;

import app.push4.PushPrefs;

public class LineWebViewScreen extends WebViewScreen {

	public static final int NO_FLAGS = 0;
	/**
	 * Created in onAttach and kept across re-attaches; every background task started here reads
	 * it, so they rely on attach having happened first.
	 */
	public AboSyncer subscriptionManager;
	/**
	 * Holds the screen only weakly, so a callback arriving after the screen is collected finds
	 * null and does nothing.
	 */
	public final ScreenListener listener = new ScreenListener(this);
	/**
	 * Starts true so the first resume with agreement syncs; cleared when a sync starts and set
	 * again only while agreement is missing, so later agreed resumes do not re-sync.
	 */
	public boolean refreshPending = true;
	/**
	 * Read from the arguments in onCreate and passed to the sync task on reload and resume.
	 */
	public String subscriptionId = null;

	/**
	 * Packs url, title and subscription id into the arguments Bundle; the refresh button is always
	 * enabled and the subscription id may be null.
	 */
	public static LineWebViewScreen newInstance(String url, String title, String subscriptionId) {
		LineWebViewScreen screen = new LineWebViewScreen();

		Bundle arguments = new Bundle();
		arguments.putString("de.talnolor.framework.WebViewScreen.URL", url);
		arguments.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
		arguments.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true);
		arguments.putString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID", subscriptionId);
		screen.setArguments(arguments);

		return screen;
	}

	@Override
	public void reloadPage() {
		// Reload re-syncs instead of loading the page directly; the page is then loaded from the
		// ScreenListener callbacks.
		new Thread(new AboTask(subscriptionManager, subscriptionId, 0)).start();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// Only the first attach creates the syncer, so a re-attached screen keeps the instance its
		// running tasks already hold.
		if (subscriptionManager == null) {
			subscriptionManager = new AboSyncer(context, listener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = requireArguments();

		subscriptionId = args.getString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID");
	}

	@Override
	public void onResume() {
		super.onResume();

		if (PushPrefs.isUserAgreed(getContext())) {

			// A sync already started for this screen, so resuming again does nothing.
			if (!refreshPending) {
				return;
			}

			refreshPending = false;
			new Thread(new AboTask(subscriptionManager, subscriptionId, 0)).start();

		}
		else {
			// Without agreement the page shows no subscriptions, and the flag makes the next
			// resume with agreement start a sync.
			refreshPending = true;
			//load webview
			loadPage(null, true);
		}
	}

	@Override
	public boolean shouldOpenExternal(String url) {
		String scheme = requireContext().getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme);

		if (url.startsWith(scheme + "://subscribe?id=")) {
			String tmpId = url.substring((scheme + "://subscribe?id=").length());

			tmpId = Uri.decode(tmpId);

			// the id may carry a subscription id after '$'
			String subscriptionId = null;
			int pos = tmpId.indexOf('$');
			if (pos > -1) {
				subscriptionId = tmpId.substring(pos + 1);
				tmpId = tmpId.substring(0, pos);
			}

			// With agreement the subscribe starts at once; otherwise PushSubscriptionAction holds
			// the request until the user answers the dialog.
			if (PushPrefs.isUserAgreed(getContext())) {
				new Thread(new ActionRunnable(subscriptionManager, tmpId, subscriptionId)).start();
			}
			else {
				PushSubscriptionAction action = new PushSubscriptionAction(this, tmpId, subscriptionId);
				new ConfirmDialog(getContext(), action, de.talnolor.common.R.string.haf_settings_push, de.talnolor.android.R.string.haf_push_user_agreement, 0).dialog.show();
			}

			// Handled here, so super is not consulted for this link.
			return true;
		}

		if (url.startsWith(scheme + "://unsubscribe?id=")) {
			String tmpId = url.substring((scheme + "://unsubscribe?id=").length());

			tmpId = Uri.decode(tmpId);

			// drop an appended subscription id after '$'
			int pos = tmpId.indexOf('$');
			// Only the part before '$' is kept and passed to AboTask with 1, unlike the 0 used for
			// syncs.
			if (pos > -1) {
				tmpId = tmpId.substring(0, pos);
			}

			new Thread(new AboTask(subscriptionManager, tmpId, 1)).start();
			return true;
		}

		return super.shouldOpenExternal(url);
	}

	@Override
	public boolean goBackIfPossible() {
		return false;
	}

	public static class ScreenListener implements AboSyncer.SyncCallback {
		public final WeakReference<LineWebViewScreen> screenRef;

		public ScreenListener(LineWebViewScreen screen) {
			this.screenRef = new WeakReference<>(screen);
		}

		@Override
		public void showMessage(String message) {
			LineWebViewScreen screen = screenRef.get();

			// The snackbar needs a view, so nothing happens once the view is gone; the ReloadTask
			// is posted to the UI thread rather than run on the calling thread.
			if (screen != null && screen.getView() != null) {
				AppUtils.runOnUiThread(new ReloadTask(screen, 1));

				CommonUtils.createSnackbar(screen.getView(), message, 0).show();
			}
		}

		@Override
		public void updateSubscriptions(@NonNull AboList abos, String selectLine) {
			LineWebViewScreen screen = screenRef.get();
			if (screen != null) {
				// Distinct line names, in order of first appearance.
				ArrayList<String> lineNames = new ArrayList<>();
				for (LineAbo abo : abos.abos) {
					if (!lineNames.contains(abo.name)) {
						lineNames.add(abo.name);
					}
				}

				StringBuilder js = new StringBuilder();
				if (lineNames.size() > 0) {
					for (String lineId : lineNames) {
						js.append(lineId);

						String timeString = null;
						// With the filter option each line gets '$' and 1;weekdays;range;range...,
						// e.g. weekdays 1111100 with one range R give 1;1111100;R;R because a
						// single range is written twice.
						if (MainConfig.instance.getBoolean("PUSHLINE_USE_FILTER", false)) {
							List<LineAbo> abosForLine = abos.getAbosById(lineId);
							ArrayList<RepetitionSchedule.TimeRange> timeRangeArray = new ArrayList<>();
							String weekdays = null;
							// Weekdays come from the line's first subscription alone and only when
							// it has both times; otherwise no filter string is added for the line.
							if (abosForLine.size() != 0 && abosForLine.get(0).origin != null && abosForLine.get(0).destination != null) {
								StringBuilder selectedWeekdaysString = new StringBuilder();
								boolean[] selectedWeekdays = abosForLine.get(0).getSelectedWeekdays();
								for (boolean selectedWeekday : selectedWeekdays) {
									selectedWeekdaysString.append(selectedWeekday ? "1" : "0");
								}
								weekdays = selectedWeekdaysString.toString();

								for (LineAbo item : abosForLine) {
									if (item.origin != null && item.destination != null) {
										// A time of day count 1 and hhmm 0 is written as 24:00
										// rather than its short form.
										String originTime = (item.origin.toDayCount() == 1 && item.origin.getHhmm() == 0) ? "24:00" : item.origin.formatShortTime();
										String destinationTime = (item.destination.toDayCount() == 1 && item.destination.getHhmm() == 0) ? "24:00" : item.destination.formatShortTime();
										RepetitionSchedule.TimeRange timeRange = new RepetitionSchedule.TimeRange(originTime, destinationTime);
										// Equal ranges from several subscriptions of a line are
										// added once.
										if (!timeRangeArray.contains(timeRange)) {
											timeRangeArray.add(timeRange);
										}
									}
								}
							}

							if (weekdays != null) {
								StringBuilder timeRangeString = new StringBuilder();
								timeRangeString.append("1");
								timeRangeString.append(";");
								timeRangeString.append(weekdays);
								timeRangeString.append(";");


								for (int i = 0; i < timeRangeArray.size(); i++) {
									timeRangeString.append(timeRangeArray.get(i).toString());

									if (i < timeRangeArray.size() - 1) {
										timeRangeString.append(";");
									}
								}

								if (timeRangeArray.size() == 1) {
									timeRangeString.append(";");
									timeRangeString.append(timeRangeArray.get(0).toString());
								}

								timeString = timeRangeString.toString();
							}
						}

						if (timeString != null) {
							js.append("$").append(timeString);
						}

						js.append("@");
					}


					// Lines are joined by '@'; e.g. A and B without filter give A@B, which is
					// encoded as a whole after subscribedLines=.
					StringBuilder temp = new StringBuilder(js.substring(0, js.length() - 1)); //remove trailing @
					temp = new StringBuilder("subscribedLines=" + Uri.encode(temp.toString()) + "&");
					js = temp;
				}

				if (selectLine != null) {
					js.append("showLine=").append(Uri.encode(selectLine)).append("&");
				}

				// Drops the trailing '&'; with no lines and no selected line the page loads with
				// null parameters.
				if (js.length() != 0) {
					js = new StringBuilder(js.substring(0, js.length() - 1)); //remove last &
				}
				else {
					js = null;
				}


				screen.loadPage(js == null ? null : js.toString(), true);
			}
		}

		@Override
		public void onPushActive(String subscriptionId) {
			LineWebViewScreen screen = screenRef.get();

			if (screen != null) {
				String func = "RTWidget.setPushActive(\"" + Uri.encode(subscriptionId) + "\");";
				screen.setTitleLater(func);
			}
		}

		@Override
		public void onPushInactive(String subscriptionId) {
			LineWebViewScreen screen = screenRef.get();

			if (screen != null) {
				String func = "RTWidget.setPushInactive(\"" + Uri.encode(subscriptionId) + "\");";
				screen.setTitleLater(func);
			}
		}

	}
}
