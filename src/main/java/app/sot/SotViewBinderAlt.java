/*
 * Variant of SotViewBinder for a layout whose divider sits at the bottom. It hides that divider
 * and tolerates a missing header view. When details exist it shows the realtime string instead of
 * the alternatives one, and it always hides the position line.
 */
package app.sot;

import android.view.View;
import android.widget.TextView;

import de.talnolor.common.R;

public class SotViewBinderAlt extends SotViewBinder {

    public SotViewBinderAlt(View view) {
        super(view);
    }

    @Override
    public void hideDivider() {
        if (view.findViewById(R.id.sot_divi_bot) != null) {
            view.findViewById(R.id.sot_divi_bot).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHeader() {
        TextView tv = view.findViewById(R.id.sot_header);

        // Layouts without a header view are skipped instead of throwing on setText.
        if (tv == null) {
            return;
        }

        if (sotMeta.onTrain != null) {
            tv.setText(R.string.haf_sot_header_ontrain);
        } else {
            if (sot.getTariffInfo() != null) {
                tv.setText(R.string.haf_sot_header_realtime);
            } else {
                tv.setText(R.string.haf_sot_header_live);
            }
        }
    }

    @Override
    public void updatePosition() {
        TextView tv = view.findViewById(R.id.sot_position);

        // The position line is hidden whenever the layout has one, whatever the details hold.
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
    }
}
