/*
 * Fills a connection list's header and position line from a ConnectionList. setSot must be called
 * first, because updateHeader reads the request filter it stores and updatePosition reads the
 * list's tariff details. The header shows one of three strings. The position line is built from
 * the details' mode and shown as HTML, or hidden.
 */
package app.sot;

import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.connection.request.TripRequest;
import app.journey2.ConnectionList;
import app.journey2.SotDetails;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

public class SotViewBinder {

    public View view;

    public ConnectionList sot;

    public TripRequest sotMeta;

    public SotViewBinder(View view ) {
        this.view = view;
    }



    public void setSot( ConnectionList s ) {
        // A null list leaves sotMeta at its previous value, so updateHeader may then use the
        // filter of an earlier list.
        sot = s;
        if( sot != null ) sotMeta = s.getFilter();
    }


    
    public void hideDivider() {
        if( view.findViewById(R.id.sot_divi_top ) != null ) {
            view.findViewById( R.id.sot_divi_top ).setVisibility(View.GONE );
        }
    }


    public void updateHeader() {
        // A non-null onTrain in the filter takes precedence over the details check.
        if( sotMeta.onTrain != null ) {
            ((TextView) view.findViewById(R.id.sot_header )).setText(

                    R.string.haf_sot_header_ontrain );
        }
        else
        {
            if( sot.getTariffInfo() != null ) {
                ((TextView) view.findViewById(R.id.sot_header )).setText(R.string.haf_sot_header_alternativen );
            } else {
                ((TextView) view.findViewById(R.id.sot_header )).setText(R.string.haf_sot_header_live );
            }
        }
    }

    
    public void updatePosition() {
        final TextView positionTW = (TextView) view.findViewById(R.id.sot_position);
        final SotDetails sotInfo = sot.getTariffInfo();
        // The line is hidden when there are no details or the mode is UNKNOWN.
        if (sotInfo != null && sotInfo.getSotMode() != TalnolorDataTypes.SotMode.UNKNOWN) {

            final Resources res = view.getContext().getResources();
            String desiredTrainName = sotInfo.getSubtitle();
            String matchingTrainNumber = sotInfo.getText();
            String checkoutTrain = sotInfo.getCode();
            String stopName = sotInfo.getUrl();
            String fpIdential = sotInfo.getTitle();

            String htmlStatement;
            switch (sotInfo.getSotMode()) {
                case IN_TRAIN:
                    htmlStatement = res.getString(R.string.haf_sot_pos_train, desiredTrainName, matchingTrainNumber, checkoutTrain);
                    break;
                case AT_CHANGE_STOP:
                    // A non-empty title selects the format string that also shows it; a null or
                    // empty title uses the stop-only string.
                    if(fpIdential != null && fpIdential.length() > 0){
                        htmlStatement = res.getString(R.string.haf_sot_pos_changestop_fp, stopName, fpIdential);
                    }else{
                        htmlStatement = res.getString(R.string.haf_sot_pos_changestop, stopName);
                    }
                    break;
                case AT_PASSED_STOP:
                    htmlStatement = res.getString(R.string.haf_sot_pos_passedstop, desiredTrainName, stopName);
                    break;
                case AT_DESTINATION:
                    htmlStatement = res.getString(R.string.haf_sot_pos_destination, stopName);
                    break;
                default:
                    htmlStatement = res.getString(R.string.haf_unknown);
                    break;
            }

            // The mode sentence is placed inside the hint string, and the combined text is parsed
            // as HTML, so markup in the resources is rendered.
            String htmlAnnounce = res.getString(R.string.haf_sot_pos_hint, htmlStatement);

            positionTW.setText(Html.fromHtml(htmlAnnounce));
            positionTW.setVisibility(View.VISIBLE);
        } else {
            positionTW.setVisibility(View.GONE);
        }
    }
}
