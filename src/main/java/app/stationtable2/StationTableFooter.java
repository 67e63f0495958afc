/*
 * Footer row of the station table whose state lives in LiveData flags that the layout observes.
 * The realtime, day-of-search, day-of-search-note and realtime-source flags each feed footerText
 * through a StationTableOptionObserver. updateNote rebuilds the footer text from their current
 * values, and footerLiveData maps that text through a non-empty-text predicate. updateFlag writes
 * a flag only when its value changes.
 */
package app.stationtable2;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.format.HtmlImageGetter;
import app.wellalin.WellaLinPredicate;
import app.stationtable.StationTableOptionObserver;
import app.ui.details.MessageDetailClickListener;
import app.ui2.BaseViewModel;

import de.talnolor.android.stationtable.R;

public class StationTableFooter implements StationRow {
    public final Context context;
    public final MutableLiveData<BaseViewModel> stationLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> noteLiveData = new MutableLiveData<>();
    /**
     * hasStops, hasFilter and hasSort start at false; the other flags start with no value, which
     * updateNote treats as false.
     */
    public final MutableLiveData<Boolean> hasStopsLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasFilterLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasSortLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasRealtimeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> dayOfSearchLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showDayOfSearchNote = new MutableLiveData<>();
    public final MutableLiveData<Boolean> hasRealtimeSourceLiveData = new MutableLiveData<>();
    public final View.OnClickListener
            onNoteClickListener, onRealtimeClickListener;
    public final MessageDetailClickListener realtimeHelper;
    public final MediatorLiveData<CharSequence> footerText = new MediatorLiveData<>();
    public final LiveData<Boolean> footerLiveData =
            Transformations.map(footerText, (kotlin.jvm.functions.Function1) WellaLinPredicate.nonEmptyTextPredicate::apply);

    public StationTableFooter(Context context, View.OnClickListener onNoteClickListener, View.OnClickListener onRealtimeClickListener) {
        this.context = context;
        this.onNoteClickListener = onNoteClickListener;
        this.onRealtimeClickListener = onRealtimeClickListener;
        realtimeHelper = new MessageDetailClickListener(context);
        footerText.addSource(hasRealtimeLiveData, new StationTableOptionObserver(this, 1));
        footerText.addSource(dayOfSearchLiveData, new StationTableOptionObserver(this, 2));
        footerText.addSource(showDayOfSearchNote, new StationTableOptionObserver(this, 3));
        footerText.addSource(hasRealtimeSourceLiveData, new StationTableOptionObserver(this, 4));
    }

    public final void updateFlag(MutableLiveData<Boolean> liveData, boolean value) {
        // A flag holding null, or a value different from the new one, is written. An equal value
        // is left alone, so observers, including the footer text sources, are not notified again.
        // LiveData requires setValue to run on the main thread.
        if (liveData.getValue() == null || liveData.getValue() != value) {
            liveData.setValue(value);
        }
    }

    public final void updateNote() {
        CharSequence dayOfSearchNote = "";
        // The day-of-search note needs both showDayOfSearchNote and dayOfSearchLiveData set to
        // true; a null value counts as false.
        if (showDayOfSearchNote.getValue() != null && showDayOfSearchNote.getValue() && dayOfSearchLiveData.getValue() != null && dayOfSearchLiveData.getValue()) {
            dayOfSearchNote = context.getString(de.talnolor.common.R.string.haf_note_symbol_day_of_search)
                    + context.getString(R.string.haf_note_day_of_search);
        }
        // The realtime HTML note is added only when realtime and a realtime source are both
        // flagged. A newline separates it from the day-of-search note only when that note is
        // non-empty, so with realtime alone the text starts with the HTML.
        if (hasRealtimeLiveData.getValue() != null && hasRealtimeLiveData.getValue() && hasRealtimeSourceLiveData.getValue() != null && hasRealtimeSourceLiveData.getValue()) {
            dayOfSearchNote = TextUtils.concat(new CharSequence[]{dayOfSearchNote,
                    TextUtils.isEmpty(dayOfSearchNote) ? "" : "\n",
                    Html.fromHtml(context.getString(de.talnolor.common.R.string.haf_has_realtime_html), new HtmlImageGetter(context), null)});
        }
        footerText.setValue(dayOfSearchNote);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_overview_footer;
    }
}
