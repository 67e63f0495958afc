/*
 * Holds the suspend body that HciRecorder.record runs on the IO dispatcher. It serializes the url,
 * request and result as FileContent JSON and writes it in UTF-8 to a private app file named by the
 * FileNamer. Any Exception while naming, serializing or writing is logged and swallowed, so a
 * failed recording never reaches the caller.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.functions.Function2;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;

import java.io.FileOutputStream;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "de.talnolor.net.hci.HciRecorder$record$2", f = "HciRecorder.kt", l = {}, m = "invokeSuspend")
public final class RecordCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HciRecorder.FileNamer namer;
    public final HCIRequest request;
    public final com.google.gson.Gson sequence;
    public final String url;
    public final HCIResult result;
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows at once if the value it was resumed with carries a failure.
        ResultKt.throwOnFailure(obj);
        try {
            // Naming comes first and advances the namer's counter, so a write that fails
            // afterwards still uses up a suffix.
            String filename = namer.buildFileName(request, sequence);
            String json = sequence.toJson(new HciRecorder.FileContent(url, request, result));
            // MODE_PRIVATE replaces any existing file of the same name instead of appending to it.
            FileOutputStream outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            Object written;
            try {
                Charset charset = Charsets.UTF_8;
                byte[] bytes = json.getBytes(charset);
                outStream.write(bytes);
                written = Unit.INSTANCE;
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    // closeFinally closes the stream and, if closing also fails, adds that failure
                    // as suppressed to the original one, which is then rethrown.
                    kotlin.io.CloseableKt.closeFinally(outStream, th);
                    throw th2;
                }
            }
            // On success the stream is closed with no cause, so a failure while closing reaches
            // the catch below.
            kotlin.io.CloseableKt.closeFinally(outStream, null);
            return written;
        } catch (Exception e) {
            // Returns Log.d's count; HciRecorder.record replaces any outcome other than suspension
            // with Unit, so callers never see this value.
            return Log.d("HciRecorder", "HciRecorder: Error while recording request.");
        }
    }

    public RecordCoroutine(HciRecorder.FileNamer fileNamer, HCIRequest request, com.google.gson.Gson sequence, String url, HCIResult result, Context context, Continuation continuation) {
        // Arity 2 matches Function2, the scope plus the continuation.
        super(2, continuation);
        this.namer = fileNamer;
        this.request = request;
        this.sequence = sequence;
        this.url = url;
        this.result = result;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RecordCoroutine(namer, request, sequence, url, result, context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecordCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
