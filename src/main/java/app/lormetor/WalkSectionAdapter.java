/*
 * Builds one list row per `JourneyPart` of a walking `GisSection`. Each row is a fresh
 * `IVNavigationLineView` whose bottom divider follows a boolean resource. The row's line colour
 * value is computed once in the constructor and shared by every row. The adapter supplies no
 * header view.
 */
package app.lormetor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.map.R;
import de.talnolor.ui.view.IVNavigationLineView;

import java.util.Vector;

import app.format.JourneySection;
import app.journey2.GisSection;
import app.journey2.JourneyPart;
import app.ui2.ListAdapterBase;
import kotlin.jvm.internal.Intrinsics;

public final class WalkSectionAdapter extends ListAdapterBase {
    public final GisSection walkSection;
    public final Context context;
    public final boolean dividersEnabled;
    public final int lineColor;

    public WalkSectionAdapter(GisSection walkSection, Context context) {
        Intrinsics.checkNotNullParameter(walkSection, "walkSection");
        Intrinsics.checkNotNullParameter(context, "context");
        this.walkSection = walkSection;
        this.context = context;
        this.dividersEnabled = context.getResources().getBoolean(R.bool.haf_dividers_enabled);
        // Computed once from a `JourneySection` built for this walk section, so all rows get the
        // same value without rebuilding it per row.
        this.lineColor = JourneySection.create(context, walkSection).getDisplayOrder();
    }

    @Override
    public int getCount() {
        Vector<JourneyPart> journeyParts = this.walkSection.getItems();
        // A null item vector counts as an empty section, so the list shows no rows.
        return journeyParts != null ? journeyParts.size() : 0;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        IVNavigationLineView view = new IVNavigationLineView(this.context);
        view.setShowBottomDivider(this.dividersEnabled);
        GisSection gisSection = this.walkSection;
        Vector<JourneyPart> parts = gisSection.getItems();
        // A null part is passed only when items are null, but `getCount` then returns 0, so in
        // normal list use `getView` is not reached in that case.
        view.setNavigationElement(gisSection, parts != null ? parts.get(position) : null, null, this.lineColor);
        Intrinsics.checkNotNullExpressionValue(view.lineView, "perlView");
        // The row's line drawing is hidden; only the navigation text and divider remain visible.
        view.lineView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        return null;
    }
}
