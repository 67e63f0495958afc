/*
 * Formats the entry's request body for bodyText, keeping any text before the JSON object and
 * pretty-printing the object; postValue allows running off the main thread.
 */
package app.debug.log;

import androidx.lifecycle.MutableLiveData;

import requestlog.LogEntry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseTextFormatter implements Runnable {
    public ResponseTextFormatter(final LogDetailViewModel viewModel, final LogEntry entry) {
        this.viewModel = viewModel;
        this.entry = entry;
    }

    public final LogDetailViewModel viewModel;

    public final LogEntry entry;

    @Override
    public final void run() {
        final String pretext = this.entry.requestBody;
        String formatted = null;
        if (pretext != null) {
            // Keep the text before the first "{" and pretty-print the JSON that follows it
            final List splitresult = kotlin.text.StringsKt.split(pretext, new String[] { "{" }, false, 0);
            // Two or more parts means the body contains "{": for POST /x {"a":1} the prefix is
            // "POST /x ", giving that prefix, a newline and the object indented by two spaces. A
            // parse failure leaves formatted null.
            if (splitresult.size() >= 2) {
                final String jsondata = pretext.substring(((String)splitresult.get(0)).length(), pretext.length());
                try {
                    formatted = (String)splitresult.get(0) + "\n" + new JSONObject(jsondata).toString(2);
                }
                catch (JSONException ex) {}
            }
        }
        final MutableLiveData<CharSequence> bodyText = this.viewModel.bodyText;
        // Falls back to the raw body, or an empty string when there is none, so bodyText never
        // receives null here.
        if (formatted == null) {
            formatted = this.entry.requestBody;
            if (formatted == null) {
                formatted = "";
            }
        }
        bodyText.postValue(formatted);
    }
}
