/*
 * Downloads timetable data for a request and reports progress through a TimetableCallback.
 * fetchAsync runs a LoadingTask on a new thread and posts to the URL held by the task. A reply
 * carrying a "time" becomes a TaskWorker handed to the callback's saveResult; otherwise its "url"
 * is fetched too and the bytes are wrapped in a TimetableResult. The static helpers are shared
 * with TimetableRequestTask: fetchBytes does a cancellable POST, buildError turns a parsed error
 * reply into a RequestError, and buildLocationParam encodes a location as a parameter value.
 */
package app.timetable;

import app.request.LoadingTask;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestException;

import java.util.Map;

import app.dataloader.HttpClient2;
import app.dataloader.UrlBuilder;

import app.widget.TaggedRunnable;

import app.format.ThreadPools;
import app.format.ToastUtils;

import app.journey3.CommonUtils;
import app.request.RequestListener;
import app.request.RequestParams;
import app.core.TaskWorker;
import app.connection.request.TripRequest;
import app.text.TextBuilders;

public class TimetableLoader {

    /**
     * Adds nothing to RequestListener. A callback that reaches the save paths must also be a
     * TimetableDownloadHandler, since it is cast to one there.
     */
    public interface TimetableCallback extends RequestListener {

    }

    public final Context context;

    public TimetableLoader (Context context) {
        this.context = context;
    }

    /**
     * Loads on a new thread. task.y must hold the URL string, and task.x the
     * request.
     */
    public void fetchAsync(
            final TaskWorker task, final TimetableCallback callback) {
        new Thread(new LoadingTask<TimetableResult>(context) {
            // Set in the background and read in onResult. This is how a "time" reply reaches
            // saveResult while doInBackground returns null.
            public TaskWorker taskResult;

            @Override
            public void onStart() {
                callback.onStart2();
            }

            @Override
            public TimetableResult doInBackground() throws RequestException {
                TimetableResult result = null;
                final String url = (String) task.y;
                final byte[] reply = fetchBytes(TimetableLoader.this, loader, url, callback);
                if (reply != null) {
                    Map<String, String> req = CommonUtils.parseProperties(CommonUtils.decodeUtf8StripBom(reply));
                    // Without "time", a null map or an "error" other than "0" fails with the
                    // server's error, and a reply without "url" is invalid. Otherwise the "url" is
                    // fetched; for example, a reply parsed to {error=0, url=U} fetches U.
                    if (req == null || !req.containsKey("time")) {
                        if (req == null || (req.containsKey("error") && !req.get("error").equals("0")))
                            throw new RequestException(buildError(TimetableLoader.this, req));
                        else if (!req.containsKey("url")) {
                            throw new RequestException(new RequestError(RequestError.ErrorCode.RESULT_INVALID, null));
                        }
                        final String newUrl = req.get("url");
                        final byte[] received = fetchBytes(TimetableLoader.this, loader, newUrl, callback);
                        // A cancelled or empty second fetch leaves result null.
                        if (received != null) {
                            result = new TimetableResult((RequestParams) task.x);
                            result.data = received;
                        }
                    } else {
                        taskResult = new TaskWorker<>((RequestParams) task.x, url, req.get("time"));
                    }
                }
                return result;
            }

            @Override
            public void onResult(TimetableResult result) {
                // A downloaded result is queued on the shared executor and a toast names the
                // start, plus the target for a trip request. Otherwise a pending "time" result
                // goes to saveResult. onFinish follows in every case, even when neither was
                // produced.
                if (result != null) {
                    final TimetableDownloadHandler handler = (TimetableDownloadHandler) callback;
                    final RequestParams request = result.request;
                    ThreadPools.executor.execute(new TaggedRunnable(result));
                    final String startName = request.startLocation.getName();
                    String text;
                    if (request instanceof TripRequest) {
                        final String targetName = ((TripRequest) request).targetLocation.getName();
                        text = handler.context.getString(R.string.haf_p2w_connections_downloaded, startName, targetName);
                    } else {
                        text = handler.context.getString(R.string.haf_p2w_stationtable_downloaded, startName);
                    }
                    ToastUtils.showShortToast(handler.context, text);
                } else if (taskResult != null) {
                    ((TimetableDownloadHandler) callback).saveResult(taskResult);
                }
                callback.onFinish();
            }

            @Override
            public void onError(Exception e) {
                // Errors are converted with the sync-invalid message as fallback text.
                callback.onResult(CommonUtils.toRequestError(e,TimetableLoader.this.context.getString(R.string.haf_error_code_SYNC_INVALID)));
            }
        }).start();
    }

    /**
     * Returns null when the client was cancelled before the POST or became cancelled during it, so
     * a late reply is dropped. The URL is resolved against the context first.
     */
    public static byte[] fetchBytes(
            TimetableLoader loader, HttpClient2 client, String url,
            TimetableCallback callback) {
        byte[] reply = null;
        if (!client.isCancelled()) {
            final String postUrl = UrlBuilder.resolveUrl(loader.context, url);
            reply = client.postWithoutHeaders(postUrl);
            if(client.isCancelled())
                reply = null;
        }
        return reply;
    }

    public static RequestError buildError(TimetableLoader loader, Map<String,String> errorResult) {
        RequestError error;
        if (errorResult == null) {
            error = new RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null);
        } else {
            String errorCode = errorResult.get("error");
            String errorText = errorResult.get("errortext");
            Resources r = loader.context.getResources();
            // A local string named after the server code replaces the server's text; for example,
            // code 12 looks up haf_error_server_12. If the lookup fails the server text stays, and
            // the unknown-error string is used only when neither exists.
            if (errorCode != null) {
                try {
                    int id = r.getIdentifier("haf_error_server_" + errorCode, "string", loader.context.getPackageName());
                    if (id != 0) {
                        errorText = r.getString(id);
                    }
                } catch (Exception ignored) {
                }
            }
            if (errorText == null) {
                errorText = r.getString(R.string.haf_error_unknown);
            }
            error = new RequestError(RequestError.ErrorCode.P2W_FAILED, null, errorText);
        }
        return error;
    }


    public static String buildLocationParam(Location locStation) {
        StringBuilder sb = TextBuilders.from("A=");
        sb.append(locStation.getType());
        sb.append("@O=");
        sb.append(locStation.getName());
        if (locStation.getStationNumber() != 0) {
            sb.append("@L=");
            sb.append(locStation.getStationNumber());
        }
        if (locStation.getX() != 0 || locStation.getY() != 0) {
            sb.append("@X=");
            sb.append(locStation.getX());
            sb.append("@Y=");
            sb.append(locStation.getY());
        }
        return sb.toString();
    }
}
