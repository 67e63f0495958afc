/*
 * Base for history rows of stored requests that can carry an update worker. The constructor
 * inflates the layout named by getLayoutResource, so subclasses must answer it without relying on
 * their own fields, which are not yet set. For result items, binding shows an icon chosen by
 * whether a worker exists and a relative time text for it; setLoading toggles a progress marker.
 */
package de.talnolor.ui.history.view;

import app.request.RequestParams;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.common.R;

import app.journey2.DateTime;

import app.format.TransitTextFormat;
import app.format.ViewUtils;

import history3.HistoryItem;
import history3.ResultItem;

import app.core.TaskWorker;

public abstract class RelationHistoryItemView extends HistoryItemView<RequestParams> {
    public TextView downloadDurationView;
    public ImageView iconView;
    public boolean loading;
    public View progressMarker;

    public RelationHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResource());
    }

    public abstract int getLayoutResource();

    @Override
    public void findViews() {
        super.findViews();
        progressMarker = findViewById(R.id.progress_load_marker);
        iconView = (ImageView) findViewById(R.id.image_history_item);
        downloadDurationView = (TextView) findViewById(R.id.text_history_item_download_duration);
    }

    @Override
    public void setHistoryItem(HistoryItem<RequestParams> historyItem) {
        super.setHistoryItem(historyItem);

        if (this.historyItem instanceof ResultItem) {
            ResultItem resultItem = (ResultItem) this.historyItem;
            TaskWorker worker = resultItem.getUpdate();
            ImageView iconView = this.iconView;
            // A non-null worker counts as an update, so getIconResource receives true.
            Drawable iconDrawable = getContext().getDrawable(getIconResource(worker != null));
            if (iconView != null) {
                iconView.setImageDrawable(iconDrawable);
            }
            // The worker's extra must be a DateTime; it is set against the current time, and
            // without a worker the text is hidden.
            String downloadDuration = worker == null ? null : TransitTextFormat.p2wRelationText(getContext(), new DateTime(), (DateTime) worker.extra, true);
            ViewUtils.setTextOrHide(downloadDurationView, downloadDuration);
        }
    }

    public abstract int getIconResource(boolean hasUpdate);

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        // INVISIBLE keeps the marker's space in the layout, so the row does not shift; the marker
        // must exist in the layout.
        this.progressMarker.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

}
