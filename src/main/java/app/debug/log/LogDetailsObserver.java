/*
 * Reacts to a change of the selected log entry. It stores the entry in the activity's
 * LogDetailViewModel and fills that view model's LiveData fields. Response text and body are
 * prepared on a shared executor, while the simple fields are posted directly.
 */
package app.debug.log;

import androidx.lifecycle.Observer;

import app.format.ThreadPools;
import de.talnolor.app.debug.LogDetailsActivity;
import requestlog.LogEntry;

import java.util.Map;
import java.util.concurrent.Executor;

public final class LogDetailsObserver<T> implements Observer<LogEntry> {

    public final LogDetailsActivity activity;

    @Override
    public void onChanged(LogEntry requestLogEntry) {
        LogDetailViewModel viewModel = this.activity.getViewModel();
        viewModel.selectedEntry = requestLogEntry;
        // For a null entry only selectedEntry is cleared; every LiveData keeps its previous value.
        if (requestLogEntry != null) {
            Executor executor = ThreadPools.executor;
            // Formatting runs on the executor, off the thread that delivered the change.
            executor.execute(new ResponseTextFormatter(viewModel, requestLogEntry));
            if (requestLogEntry.responseBody != null) {
                executor.execute(new ResponseBodyDecoder(requestLogEntry.responseBody, viewModel, requestLogEntry));
            }
            // The field names do not match their content: errorText receives the time, requestText
            // the HTTP method and requestHeadersText the URL. RequestLogFragment shows them in the
            // time, method and URL views accordingly.
            viewModel.errorText.postValue(requestLogEntry.time);
            viewModel.requestText.postValue(requestLogEntry.httpMethod);
            viewModel.requestHeadersText.postValue(requestLogEntry.url);

            Map<String, String> headerMap = requestLogEntry.requestHeaders;
            // debugText carries the request headers. When the entry has no header map it is not
            // posted, so the previous entry's headers remain; the same holds for responseHeaders.
            if (headerMap != null) {
                viewModel.debugText.postValue(viewModel.formatHeaders(headerMap));
            }
            Map<String, String> responseHeaderMap = requestLogEntry.responseHeaders;
            if (responseHeaderMap != null) {
                viewModel.responseHeaders.postValue(viewModel.formatHeaders(responseHeaderMap));
            }
        }
    }

    public LogDetailsObserver(LogDetailsActivity activity) {
        this.activity = activity;
    }
}
