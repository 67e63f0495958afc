/*
 * Holds the suspend body that HciRecorder.playback runs on the IO dispatcher. It looks up a
 * recorded result under the name the FileNamer derives from the request. It first tries a
 * classpath resource under "assets/" and then the app's private files, then parses the found JSON
 * as FileContent and returns its result. A missing file or a parse failure ends in a
 * RuntimeException. invoke creates a fresh instance bound to the given continuation and runs
 * invokeSuspend on it.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.functions.Function2;

import de.talnolor.hci.model.HCIRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "de.talnolor.net.hci.HciRecorder$playback$2", f = "HciRecorder.kt", l = {}, m = "invokeSuspend")
public final class PlaybackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HciRecorder.FileNamer namer;
    public final HCIRequest request;
    public final com.google.gson.Gson sequence;
    public final Context context;

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows at once if the value it was resumed with carries a failure.
        ResultKt.throwOnFailure(obj);
        // When unique names are on, this advances the namer's counter, so identical requests must
        // be played back in the order they were recorded to reach the same suffixes, for example
        // the second one reading N_1.
        String filename = namer.buildFileName(request, sequence);
        sequence.toJson(request);
        Context context = this.context;
        InputStream inputStream = null;
        ClassLoader classLoader = HciRecorder.class.getClassLoader();
        if (classLoader != null) {
            // A packaged recording wins over one of the same name in app storage.
            InputStream resourceAsStream = classLoader.getResourceAsStream("assets/" + filename);
            if (resourceAsStream != null) {
                inputStream = resourceAsStream;
            }
        }
        if (inputStream == null) {
            try {
                // A missing file throws FileNotFoundException here; it is caught so that the
                // lookup falls through to the error below.
                FileInputStream inStream = context.openFileInput(filename);
                if (inStream != null) {
                    inputStream = inStream;
                }
            } catch (FileNotFoundException notFound) {
                inputStream = null;
            }
        }
        if (inputStream == null) {
            Log.e("HciRecorder", "result file not found: " + filename);
        }
        if (inputStream == null) {
            throw new RuntimeException("HciRecorder: no result stored for this request");
        }
        InputStreamReader localInputStreamReader = new InputStreamReader(inputStream);
        try {
            // Only the stored result is returned; the recorded url and request are not compared
            // with the current request.
            return sequence.fromJson(localInputStreamReader, HciRecorder.FileContent.class).getResult();
        } catch (Exception e) {
            // Only the message of the parse failure is kept; the original exception is not
            // attached.
            throw new RuntimeException("HciRecorder: Error reading result: " + e.getMessage());
        } finally {
            // Failures while closing are swallowed so they cannot replace the returned result or
            // the exception already thrown.
            try {
                inputStream.close();
            } catch (Throwable th) {
            }
            try {
                localInputStreamReader.close();
            } catch (Throwable th) {
            }
        }
    }

    public PlaybackCoroutine(HciRecorder.FileNamer fileNamer, HCIRequest request, com.google.gson.Gson sequence, Context context, Continuation continuation) {
        // Arity 2 matches Function2, the scope plus the continuation.
        super(2, continuation);
        this.namer = fileNamer;
        this.request = request;
        this.sequence = sequence;
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PlaybackCoroutine(namer, request, sequence, context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation runs a new instance, so one lambda object can be started more than once.
        return ((PlaybackCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
