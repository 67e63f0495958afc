package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base adapter whose subclasses bind their views and tell whether all views have the same height.
 */
public abstract class ViewBaseAdapter extends BaseAdapter {

    /**
     * @return true if every view will have the same height
     */
    public abstract boolean isFixedHeight();
    /**
     * Abstract; subclasses decide whether convertView is reused.
     */
    public abstract View bindView(View convertView, ViewGroup parent);
}
