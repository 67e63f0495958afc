/*
 * Request listener that turns each outcome into a single call on callbacks.listener, always
 * passing the stored TripRequest. A start notification reports the cancelled message. A result
 * carrying a RequestError reports the unavailable message. Finishing reports success only if
 * ConfigRepository holds connection groups, and otherwise reports the empty message. Every message
 * text comes from string resources read through the stored context.
 */
package app.search2;

import android.content.Context;

import app.config2.ConfigRepository;
import app.connection.request.TripRequest;
import app.request.RequestListener;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorHandler implements RequestListener {
    public final Context appContext;
    public final TripRequest requestParams;
    public final ConnectionInfo.Callbacks callbacks;

    public ErrorHandler(ConnectionInfo.Callbacks callbacks, Context context, TripRequest tripRequest) {
        this.callbacks = callbacks;
        this.appContext = context;
        this.requestParams = tripRequest;
    }

    @Override
    public void onStart2() {
        String string = this.appContext.getString(R.string.haf_error_code_CANCELLED);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026haf_error_code_CANCELLED)");
        this.callbacks.listener.onError(this.requestParams, string);
    }

    @Override
    public void onResult(RequestError requestError) {
        // The error code itself is only null-checked, so every code maps to the same unavailable
        // message.
        Intrinsics.checkNotNullParameter(requestError, "code");
        String string = this.appContext.getString(R.string.haf_error_serverinfo_unavailable);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026r_serverinfo_unavailable)");
        this.callbacks.listener.onError(this.requestParams, string);
    }

    @Override
    public void onFinish() {
        ConfigRepository repository = ConfigRepository.getInstance();
        Context context = this.appContext;
        // Success depends only on connectionGroups being non-null, and it is reported with false
        // as the second argument; a non-null but empty value still counts as success.
        if (repository.connectionGroups != null) {
            this.callbacks.listener.onSuccess(this.requestParams, false);
            return;
        }
        String string = context.getString(R.string.haf_error_serverinfo_empty);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026f_error_serverinfo_empty)");
        this.callbacks.listener.onError(this.requestParams, string);
    }
}
