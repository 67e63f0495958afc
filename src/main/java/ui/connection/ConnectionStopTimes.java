/*
 * Fills the stop time views for a whole connection. The departure view gets the connection's first
 * stop, unless a trip request with a journey is set, and the arrival view gets its last stop. If
 * ConnectionUtils.rideRange reports rides starting after section 0, the start text describes the
 * first ride's departure. If the rides end before the last section, the end text shows that ride's
 * arrival time. Both texts stay hidden when showTimes is false or the config disables walk infos.
 */
package ui.connection;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.JourneySection;

import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;

import app.config.AppConfig;

import app.ui2.StopWrapper;

public class ConnectionStopTimes extends AbstractStopTimes {

        /**
         * When true, the start text begins with the localized departure label.
         */
        public final boolean showDepartureLabel;

        public ConnectionStopTimes(Context context, ViewGroup container, Connection connection, TripRequest stopFilter, boolean showDepartureLabel) {
            super(context, container, connection, stopFilter);
            this.showDepartureLabel = showDepartureLabel;
        }

        @Override
        public void refresh() {
            CharSequence startInfo;
            // range[0] and range[1] are used as the indices of the first and last ride sections; a
            // null range hides both walk-info texts.
            int[] range = ConnectionUtils.rideRange(connection);
            final Stop firstStop = connection.getDepartureStop();
            final Stop lastStop = connection.getArrivalStop();

            if (stopFilter != null && stopFilter.journey != null) {
                // INVISIBLE keeps the view's space in the layout, so the arrival view does not
                // shift as it would with GONE.
                departureView.setVisibility(View.INVISIBLE);
            } else {
                departureView.setVisibility(View.VISIBLE);
                if (!AppConfig.instance.isUnavailable()) {
                    // The minimum width from the dimension resource is applied only while
                    // AppConfig.instance.isUnavailable() is false.
                    departureView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
                }
                departureView.setStop(firstStop, true);
            }

            if (!AppConfig.instance.isUnavailable()) {
                arrivalView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
            }
            arrivalView.setStop(lastStop, false);

            // range[0] != 0 means at least one section comes before the first ride; for example,
            // range {1, 3} shows the text and {0, 3} hides it.
            if (showTimes && !AppConfig.instance.isConnectionWalkInfosDisabled() && startWalkInfoView != null
                    && range != null && range[0] != 0) {
                int sectionIndex = range[0];
                // A negative index yields null, and the instanceof test below is also false for
                // null, so firstSection is null only when section is.
                JourneySection section = sectionIndex >= 0 ? connection.getSection(sectionIndex) : null;
                JourneySection firstSection = section instanceof JourneySection ? section : null;
                if (firstSection != null) {
                    // Departure of the first ride: optional label, name, time, stop and platform
                    Stop stop = firstSection.getDepartureStop();
                    // The text is built as name, colon, delay text, a space, the stop name, then
                    // optional platform, e.g. "ICE 5: <delay> Main St <platform>".
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (showDepartureLabel) {
                        builder.append(context.getResources().getString(de.talnolor.android.R.string.haf_departure) + " ");
                    }
                    builder.append(firstSection.getName() + ": ");
                    StopTimeFormatter formatter = new StopTimeFormatter(context);
                    formatter.realtimeIcon = de.talnolor.android.R.drawable.haf_rt_stboard;
                    builder.append(new StopWrapper(context, stop, formatter).getDelayText(true, false));
                    builder.append(" ");
                    Location location = stop.getLocation();
                    builder.append(location.getName());
                    String platform = TransitTextFormat.formatPlatform(context, stop.getDeparturePlatform(), de.talnolor.android.R.string.haf_descr_platform);
                    // No platform (null) or an empty platform string adds neither the platform
                    // nor its leading space.
                    if (!TextUtils.isEmpty(platform)) {
                        builder.append(" ");
                        if (stop.hasDeparturePlatformChange()) {
                            int color = context.getColor(de.talnolor.android.R.color.haf_platform_changed);
                            ForegroundColorSpan span = new ForegroundColorSpan(color);
                            // The span starts after the space, so only the platform text gets the
                            // changed-platform color.
                            int start = builder.length();
                            builder.append(platform);
                            builder.setSpan(span, start, builder.length(), 17);
                        } else {
                            builder.append(platform);
                        }
                    }
                    startInfo = builder;
                } else {
                    // With no first section, the view is still shown, but empty.
                    startInfo = "";
                }
                startWalkInfoView.setText(startInfo);
                startWalkInfoView.setVisibility(View.VISIBLE);
            } else {
                if(startWalkInfoView != null) {
                    startWalkInfoView.setVisibility(View.GONE);
                }
            }

            // The end text appears when the last ride is not the last section; with 5 sections and
            // range {1, 3}, 3 != 4, so it shows.
            if (showTimes && !AppConfig.instance.isConnectionWalkInfosDisabled() && endWalkInfoView != null
                    && range != null && range[1] != connection.getSectionCount() - 1) {
                // Uses section range[1]'s arrival stop, i.e. the end of the last ride, not the
                // connection's final arrival.
                int time = connection.getSection(range[1]).getArrivalStop().getArrivalTime();
                endWalkInfoView.setText(TransitTextFormat.formatStopTime(context, time, false));
                endWalkInfoView.setVisibility(View.VISIBLE);
            } else {
                if(endWalkInfoView != null) {
                    endWalkInfoView.setVisibility(View.GONE);
                }
            }

        }
}
