/*
 * Holds the log entry chosen for display and the LiveData fields observed for its request,
 * response, headers, error and debug text. It also renders header maps as bold-keyed lines and
 * starts an asynchronous share of the selected entry with runtime info attached.
 */
package app.debug.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.format.AsyncTaskUtils;
import app.journey3.HciUtils;

import requestlog.LogEntry;
import requestlog.LogShareTask;
import requestlog.LogSink;
import requestlog.RequestLogger;
import requestlog.ShareChooserAction;

import java.util.Iterator;
import java.util.Map;

public final class LogDetailViewModel extends ViewModel {
    public LogDetailViewModel() {
        super();
        this.bodyText = new MutableLiveData<CharSequence>((CharSequence)null);
        // Unlike the text fields, bodyImage starts with no value, so its observers are not called
        // until an image is posted.
        this.bodyImage = new MutableLiveData<Bitmap>();
        this.responseText = new MutableLiveData<CharSequence>((CharSequence)null);
        this.requestText = new MutableLiveData<CharSequence>((CharSequence)null);
        this.requestHeadersText = new MutableLiveData<CharSequence>((CharSequence)null);
        this.errorText = new MutableLiveData<CharSequence>((CharSequence)null);
        this.debugText = new MutableLiveData<CharSequence>((CharSequence)null);
        this.responseHeaders = new MutableLiveData<CharSequence>((CharSequence)null);
    }

    /**
     * While null, exportEntry returns false and the detail fragment's open-file action does
     * nothing.
     */
    public LogEntry selectedEntry;

    public final MutableLiveData<CharSequence> bodyText;

    public final MutableLiveData<Bitmap> bodyImage;

    public final MutableLiveData<CharSequence> responseText;

    public final MutableLiveData<CharSequence> requestText;

    public final MutableLiveData<CharSequence> requestHeadersText;

    public final MutableLiveData<CharSequence> errorText;

    public final MutableLiveData<CharSequence> debugText;

    public final MutableLiveData<CharSequence> responseHeaders;

    /**
     * Each entry becomes a bold "key->" plus its value, with newlines between entries but none
     * after the last; {"Accept": "json", "X": null} gives Accept->json, a newline, then X-> with
     * an empty value. Keys must be Strings or the cast fails; an empty map yields an empty
     * builder.
     */
    public final SpannableStringBuilder formatHeaders(final Map<String, ?> headers) {
        final SpannableStringBuilder result = new SpannableStringBuilder();
        final Iterator iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            result.append(HciUtils.boldSpan((String)entry.getKey() + "->"));
            final Object value = entry.getValue();
            final String string = (value != null) ? value.toString() : null;
            result.append((string != null) ? string : "");
            if (iterator.hasNext()) {
                result.append('\n');
            }
        }
        return result;
    }

    /**
     * Returns false with no selection; otherwise starts the share task for a one-entry array and
     * returns true at once, before the task finishes.
     */
    public final boolean exportEntry(final Context context, final boolean includeBody) {
        final LogEntry data = this.selectedEntry;
        if (data != null) {
            final LogSink logSink = LogSink.instance;
            final String info = RuntimeInfoKt.buildRuntimeInfoText(context);
            final LogEntry[] entries = new LogEntry[]{ data };
            final RequestLogger logger = (RequestLogger) logSink;
            AsyncTaskUtils.executeAsync(new LogShareTask(logger, context, includeBody, entries, info), new ShareChooserAction(context));
            return true;
        }
        return false;
    }
}
