package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import cg.p_2;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;

import java.io.FileOutputStream;
import java.nio.charset.Charset;

import app.text.a_2;

import of.b_2;

import tf.s_2;

import vf.d_2;

import xf.e_2;
import xf.i_2;

/**
 * Writes url, request and result as one JSON file into app-private storage, under the name from
 * the namer.
 */
@e_2(c = "de.talnolor.net.hci.HciRecorder$record$2", f = "HciRecorder.kt", l = {}, m = "invokeSuspend")
public final class RecordCoroutine extends i_2 implements p_2 {
    public final HciRecorder.FileNamer namer;
    public final HCIRequest request;
    public final a8.e_2 sequence;
    public final String url;
    public final HCIResult result;
    public final Context context;

    @Override
    public final Object h(Object obj) {
        b_2.R(obj);
        try {
            // Naming advances the namer's counter when unique names are on, so the order of
            // recorded calls decides each file's suffix.
            String filename = namer.buildFileName(request, sequence);
            String json = sequence.l(new HciRecorder.FileContent(url, request, result));
            // MODE_PRIVATE overwrites a file with the same name, so with unique names off the
            // latest recording of a request wins.
            FileOutputStream outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            Object written;
            try {
                Charset charset = a_2.a;
                byte[] bytes = json.getBytes(charset);
                outStream.write(bytes);
                written = s_2.a;
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    // Closes the stream with th as the primary exception, then rethrows.
                    b_2.n(outStream, th);
                    throw th2;
                }
            }
            b_2.n(outStream, null);
            return written;
        } catch (Exception e) {
            return Log.d("HciRecorder", "HciRecorder: Error while recording request.");
        }
    }

    public RecordCoroutine(HciRecorder.FileNamer fileNamer, HCIRequest request, a8.e_2 sequence, String url, HCIResult result, Context context, d_2 continuation) {
        super(2, continuation);
        this.namer = fileNamer;
        this.request = request;
        this.sequence = sequence;
        this.url = url;
        this.result = result;
        this.context = context;
    }

    @Override
    public final d_2<s_2> e(Object obj, d_2<?> continuation) {
        return (d_2<s_2>) (d_2) new RecordCoroutine(namer, request, sequence, url, result, context, continuation);
    }

    @Override
    public final Object l(Object obj, Object obj2) {
        return ((RecordCoroutine) (Object) e(obj, (d_2) obj2)).h(s_2.a);
    }
}
