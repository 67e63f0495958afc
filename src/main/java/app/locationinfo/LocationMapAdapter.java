/*
 * Adapter that shows one row per offline map package, with the package name as the row's text.
 * Rows are inflated fresh on each getView call, and no header view is given.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;

import java.util.List;

import app.map2.OfflineMapPackage;
import app.ui2.ListAdapterBase;

/**
 * Lists offline map packages by name. The item list may be replaced; getCount and getView always
 * read the current list.
 */
public class LocationMapAdapter extends ListAdapterBase {

    public final Context context;
    /**
     * Can be replaced from outside; MapItemClickListener checks positions against its size.
     */
    public List<OfflineMapPackage> items;

    public LocationMapAdapter(Context context, List<OfflineMapPackage> mapsLocationResponseMaps) {
        this.context = context;
        this.items = mapsLocationResponseMaps;
    }

    @Override
    public View getHeaderView(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int i, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.haf_view_location_map, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(de.talnolor.common.R.id.text_network_title);
        // The name is resolved with the text view's context, not the stored adapter context.
        textView.setText(this.items.get(i).getName(textView.getContext()));
        return inflate;
    }
}
