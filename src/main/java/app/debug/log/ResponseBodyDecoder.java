/*
 * Turns a logged response body into display data: image bodies become a Bitmap on bodyImage,
 * anything else UTF-8 text on responseText, pretty-printed when it is a JSON object. Only one of
 * the two is posted per run, and postValue lets the runnable run on a background thread.
 */
package app.debug.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.MutableLiveData;

import requestlog.LogEntry;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseBodyDecoder implements Runnable {
    public ResponseBodyDecoder(final byte[] body, final LogDetailViewModel viewModel, final LogEntry entry) {
        this.body = body;
        this.viewModel = viewModel;
        this.entry = entry;
    }

    public final byte[] body;

    public final LogDetailViewModel viewModel;

    public final LogEntry entry;

    @Override
    public final void run() {
        final Map<String, String> headers = this.entry.responseHeaders;
        String mimetype = null;
        if (headers != null) {
            final Iterable<Map.Entry<String, String>> entries = headers.entrySet();
            if (entries != null) {
                // Look up the content type header, ignoring case
                Map.Entry<String, String> contentTypeHeader = null;
                // The first header named content-type in any letter case wins, with its value kept
                // whole, parameters included.
                for (final Map.Entry<String, String> header : entries) {
                    if (kotlin.text.StringsKt.equals(header.getKey(), "content-type", true)) {
                        contentTypeHeader = header;
                        break;
                    }
                }
                if (contentTypeHeader != null) {
                    mimetype = contentTypeHeader.getValue();
                }
            }
        }
        // The image/ prefix is matched case-sensitively: image/png decodes as a bitmap, while
        // Image/PNG or a missing header takes the text path.
        if (mimetype != null && kotlin.text.StringsKt.startsWith(mimetype, "image/", false)) {
            final MutableLiveData<Bitmap> bodyImage = this.viewModel.bodyImage;
            bodyImage.postValue(BitmapFactory.decodeByteArray(this.body, 0, this.body.length));
        }
        else {
            final Charset charset = kotlin.text.Charsets.UTF_8;
            final String pretext = new String(this.body, charset);
            String first = pretext;
            try {
                // Indents by two spaces; a JSON array or non-JSON body throws JSONException and
                // the raw text is posted.
                first = new JSONObject(pretext).toString(2);
            }
            catch (JSONException ex) {}
            this.viewModel.responseText.postValue(first);
        }
    }
}
