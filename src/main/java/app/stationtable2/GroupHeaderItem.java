/*
 * Row that heads one product group in the station table. It carries the group's index, a title and
 * a tinted icon, all resolved once in the constructor.
 */
package app.stationtable2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.format.ProductGroupHelper;
import app.format.ProductIconProvider;

import de.talnolor.android.stationtable.R;
import de.talnolor.utils.GraphicUtils;

public class GroupHeaderItem implements StationRow {
    public final int groupIndex;
    public final CharSequence title;
    public final Drawable icon;

    public GroupHeaderItem(Context context, int productGroupIndex) {
        groupIndex = productGroupIndex;
        int groupValue;
        // Integer.MAX_VALUE selects the default group name and the default product icon; any other
        // value must be a valid index into the names of the station table product group array.
        if (productGroupIndex != Integer.MAX_VALUE) {
            ProductGroupHelper groupHelper = new ProductGroupHelper(context, R.array.haf_prodgroups_stationtable);
            title = groupHelper.getNames()[productGroupIndex];
            context.getString(R.string.haf_descr_header_suffix, groupHelper.getNames()[productGroupIndex]);
            // The group value read here is used as the drawable resource id for the icon.
            groupValue = groupHelper.getGroupValue(productGroupIndex);
        } else {
            title = context.getText(R.string.haf_stationtable_group_default_name);
            context.getString(R.string.haf_descr_header_suffix,
                    context.getString(R.string.haf_stationtable_group_default_name));
            groupValue = new ProductIconProvider(context, context.getResources().getString(de.talnolor.common.R.string.haf_prodkey_default)).getDrawableId();
        }
        icon = GraphicUtils.applyTint(ContextCompat.getDrawable(context, groupValue));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_entry_group_header;
    }
}
