package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import cg.p_2;

import de.talnolor.hci.model.HCIRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import of.b_2;

import tf.s_2;

import vf.d_2;

import xf.e_2;
import xf.i_2;

@e_2(c = "de.talnolor.net.hci.HciRecorder$playback$2", f = "HciRecorder.kt", l = {}, m = "invokeSuspend")
public final class PlaybackCoroutine extends i_2 implements p_2 {
    public final HciRecorder.FileNamer namer;
    public final HCIRequest request;
    public final a8.e_2 sequence;
    public final Context context;

    @Override
    public final Object h(Object obj) {
        b_2.R(obj);
        // With unique names on, each call advances the namer's counter, so requests must be played
        // back in the same order as they were recorded.
        String filename = namer.buildFileName(request, sequence);
        sequence.l(request);
        Context context = this.context;
        InputStream inputStream = null;
        ClassLoader classLoader = HciRecorder.class.getClassLoader();
        if (classLoader != null) {
            InputStream resourceAsStream = classLoader.getResourceAsStream("assets/" + filename);
            if (resourceAsStream != null) {
                inputStream = resourceAsStream;
            }
        }
        // Falls back to app-private storage, where RecordCoroutine writes its files.
        if (inputStream == null) {
            try {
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
        // A missing recording is an error, never an empty result.
        if (inputStream == null) {
            throw new RuntimeException("HciRecorder: no result stored for this request");
        }
        InputStreamReader localInputStreamReader = new InputStreamReader(inputStream);
        try {
            return sequence.f(localInputStreamReader, HciRecorder.FileContent.class).getResult();
        } catch (Exception e) {
            // Any parse failure surfaces as a RuntimeException that carries the original message.
            throw new RuntimeException("HciRecorder: Error reading result: " + e.getMessage());
        } finally {
            // Close errors are swallowed so they cannot replace the returned result or the
            // exception above.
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

    public PlaybackCoroutine(HciRecorder.FileNamer fileNamer, HCIRequest request, a8.e_2 sequence, Context context, d_2 continuation) {
        super(2, continuation);
        this.namer = fileNamer;
        this.request = request;
        this.sequence = sequence;
        this.context = context;
    }

    @Override
    public final d_2<s_2> e(Object obj, d_2<?> continuation) {
        return (d_2<s_2>) (d_2) new PlaybackCoroutine(namer, request, sequence, context, continuation);
    }

    @Override
    public final Object l(Object obj, Object obj2) {
        return ((PlaybackCoroutine) (Object) e(obj, (d_2) obj2)).h(s_2.a);
    }
}
