/*
 * Supplies the texts and icon of a header for one connection: start and target times and names,
 * date, duration, price and transfer count, all built from fields stored by setData. setData must
 * run before any getter, because the getters read the connection and stops without null checks. It
 * ends by calling updateViews. No favorite click listener is provided.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.connection.request.TripRequest;

import de.talnolor.common.R;
import de.talnolor.data.Stop;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.JourneyWithSections;

import app.format.TransitTextFormat;

import app.config.AppConfig;

import app.journey3.HciUtils;

public class ConnectionDetailsHeaderView extends ConnectionHeaderView
{
    public TripRequest headerData;
    public Connection connection;
    public Stop departureStop;
    public Stop arrivalStop;

    public ConnectionDetailsHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public String getTargetLabel()
    {
        return getContext().getString(R.string.haf_descr_conn_arrival_time_station_block,
                getTargetDescr(), getTargetName());
    }

    @Override
    public String getTargetDescr()
    {
        // The stop's arrival time is wrapped in a DateTime whose first argument is 0 before it is
        // formatted.
        return TransitTextFormat.formatTime(getContext(), new DateTime(0, arrivalStop.getArrivalTime()));
    }

    @Override
    public String getTargetName()
    {
        return arrivalStop.getLocation().getName();
    }

    @Override
    public String getDateText()
    {
        DateTime date = connection.getNotice();
        // Returns null when the connection yields no date.
        return date != null ? TransitTextFormat.formatDate(getContext(), date) : null;
    }

    @Override
    public String getStartLabel()
    {
        return getContext().getString(R.string.haf_descr_conn_start_time_station_block,
                getStartDescr(), getStartName());
    }

    @Override
    public String getStartDescr()
    {
        return TransitTextFormat.formatTime(getContext(), new DateTime(0, departureStop.getDepartureTime()));
    }

    @Override
    public String getStartName()
    {
        // A product name from the request, when present, replaces the departure station name as
        // the start name.
        return (headerData != null && headerData.getProductName() != null) ? headerData.getProductName() : departureStop.getLocation().getName();
    }

    @Override
    public String getDurationText()
    {
        return getContext().getString(R.string.haf_duration_descr, TransitTextFormat.formatDurationSeconds(getContext(), connection.getDuration()));
    }

    @Override
    public String getPriceText()
    {
        getContext().getString(de.talnolor.android.R.string.haf_price_from);
        return HciUtils.formatPriceLine(getContext(), connection.getTariff());
    }

    @Override
    public Drawable getFavoriteIcon()
    {
        return getContext().getDrawable(de.talnolor.android.R.drawable.haf_ic_fav);
    }

    @Override
    public String getTransfersText()
    {
        return getContext().getString(R.string.haf_changes_descr, connection.getTransferTime());
    }

    /**
     * The stops default to the connection's own departure and arrival stops. The config flag below
     * may replace them.
     */
    public void setData(TripRequest headerData, Connection connection)
    {
        this.headerData = headerData;
        this.connection = connection;
        this.departureStop = connection.getDepartureStop();
        this.arrivalStop = connection.getArrivalStop();

        // With this flag, the header uses the departure stop of the first JourneyWithSections
        // section and the arrival stop of the last one, skipping other sections. For example, in
        // sections A, B, C, D where only B and C are of that type, B's departure and C's arrival
        // are used. If none match, the connection's own stops remain.
        if (AppConfig.instance.getBoolean("SHOW_ONLY_STATIONS_IN_CONNDETAILS_HEADER", false))
        {
            for (int i = 0; i < connection.getSectionCount(); i++)
            {
                if (connection.getSection(i) instanceof JourneyWithSections)
                {
                    departureStop = connection.getSection(i).getDepartureStop();
                    break;
                }
            }
            // Scanning backwards makes the first match found the last such section.
            for (int i = connection.getSectionCount() - 1; i >= 0; i--)
            {
                if (connection.getSection(i) instanceof JourneyWithSections)
                {
                    arrivalStop = connection.getSection(i).getArrivalStop();
                    break;
                }
            }
        }

        updateViews();
    }

    /**
     * Null means this header installs no favorite click handling.
     */
    @Override
    public View.OnClickListener createFavoriteClickListener()
    {
        return null;
    }
}
