/*
 * Title-less list adapter whose rows are the ExpandView objects in expandViews, in list order,
 * with no header. It also carries the AppEnvironment it was built from, an ExpandListener and a
 * TariffListener; ConnectionOverviewSection, for one, reads listener3 and the inherited context.
 */
package app.options.ui;

import android.view.View;
import android.view.ViewGroup;

import app.config.AppEnvironment;
import app.garteno.TariffListener;
import app.ui2.TitleAdapter;

import de.talnolor.ui.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

public class ViaExpandAdapter extends TitleAdapter {

    public final ExpandListener listener3;
    public final TariffListener expandState;
    public AppEnvironment view;
    /**
     * getView returns entries by position, so any position passed in has to be below the list's
     * size.
     */
    public List<ExpandView> expandViews;

    public ViaExpandAdapter(AppEnvironment view3, ExpandListener listener, TariffListener expandState) {
        super(view3.getContext(), null);
        view = view3;
        this.listener3 = listener;
        this.expandState = expandState;
        expandViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return expandViews.size();
    }

    @Override
    public void setTitle(CharSequence title) {}

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        return expandViews.get(position);
    }

    public interface ExpandListener {

    }
}
