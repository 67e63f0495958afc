/*
 * Records HCI requests with their results to files in app storage and plays them back by deriving
 * the same file name from the request. The static block reads the mode and a default FileNamer
 * from MainConfig. record and playback each run a coroutine on the IO dispatcher, RecordCoroutine
 * and PlaybackCoroutine, and pass in the namer and Gson. The namer turns a request into a file
 * name, so recording and playback of the same request meet at the same file. FileContent is the
 * JSON shape that is written and read back.
 */
package de.talnolor.net.hci;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.proguard.KeepFields;

import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import app.format.EncryptionUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.google.gson.Gson;
public final class HciRecorder {

    public static final HciRecorder INSTANCE = new HciRecorder();

    /**
     * The static block clears this stack and pushes one namer built from the configured pattern.
     */
    public static final Stack<FileNamer> namers = new Stack<>();

    public static int mode = 1;

    static {
        try {
            // Any exception while reading or converting the setting leaves the mode at 1.
            String rawMode = MainConfig.instance.settings.getString("HCI_RECORDER_MODE", "OFF");
            mode = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$net$hci$HciRecorder$Mode$s$valueOf(rawMode);
        } catch (Exception e) {
            // fall back to the default mode
            mode = 1;
        }
        namers.clear();
        // With this default, a request whose first frame's method prints as X is named "hci_X_"
        // followed by the first eight characters of its hash, plus ".json".
        String namePattern = MainConfig.instance.settings.getString("HCI_RECORDER_NAME_PATTERN", "hci_%R_%h");
        boolean useUniqueNames = MainConfig.instance.getBoolean("HCI_RECORDER_USE_UNIQUE_NAMES", false);
        namers.push(new FileNamer(namePattern, useUniqueNames, ".json"));
    }

    public final Object playback(Context context, HCIRequest request, Gson parser, FileNamer namer, Continuation<? super HCIResult> continuation) {
        // The value from withContext goes straight to the caller, either the result or the
        // suspension marker.
        return BuildersKt.withContext(Dispatchers.getIO(), new PlaybackCoroutine(namer, request, parser, context, null), continuation);
    }

    public final Object record(Context context, String url, HCIRequest request, HCIResult result, Gson sequence, FileNamer namer, Continuation<? super Unit> continuation) {
        Object outcome = BuildersKt.withContext(Dispatchers.getIO(), new RecordCoroutine(namer, request, sequence, url, result, context, null), continuation);
        // The suspension marker is passed through so the caller suspends; any other outcome is
        // replaced by Unit.INSTANCE.
        return outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
    }

    public static final class FileNamer {
        public String namePattern;
        public boolean uniqueNames;
        public final String extension;

        public FileNamer(String namePattern, boolean uniqueNames, String extension) {
            this.namePattern = namePattern;
            this.uniqueNames = uniqueNames;
            this.extension = extension;
            nameCounts = new HashMap<>();
        }

        /**
         * Tracks how many times each resolved name has been produced by this namer; used only when
         * uniqueNames is set.
         */
        public final HashMap<String, Integer> nameCounts;

        public final String buildFileName(HCIRequest request, Gson parser) {
            // Only the serialized service request list is hashed, so requests with equal lists get
            // the same name; %H takes the whole hash and %h its first eight characters.
            String hash = EncryptionUtils.sha("SHA-1", parser.toJson(request.getSvcReqL()), "UTF-8");
            String str = namePattern;
            String raw = StringsKt.replace(str, "%H", hash, false);
            String id = hash.substring(0, 8);
            String cooked = StringsKt.replace(raw, "%h", id, false);
            String method = "";
            List<HCIServiceRequestFrame> frames = request.getSvcReqL();
            // The method comes from the first frame alone; with no frames or no method, %R is
            // simply removed.
            HCIServiceRequestFrame frame = kotlin.collections.CollectionsKt.firstOrNull(frames);
            if (frame != null) {
                HCIServiceMethod methd = frame.getMeth();
                if (methd != null) {
                    method = methd.toString();
                }
            }
            String replaced = StringsKt.replace(cooked, "%R", method, false);
            StringBuilder name = new StringBuilder();
            // With unique names on, the first request that resolves to N gives N, the second N_1
            // and the third N_2; the counter is shared by recording and playback through this
            // namer.
            if (uniqueNames) {
                Integer tmpRawCount = nameCounts.get(replaced);
                int tmpCount = 0;
                if (tmpRawCount != null) {
                    tmpCount = tmpRawCount.intValue() + 1;
                }
                nameCounts.put(replaced, Integer.valueOf(tmpCount));
                if (tmpCount > 0) {
                    replaced += "_" + tmpCount;
                }
            }
            name.append(replaced);
            name.append(extension);
            return name.toString();
        }
    }

    @KeepFields
    public static final class FileContent {
        /**
         * Gson writes and reads these three fields as the recording's JSON.
         */
        private String url;

        private HCIRequest request;

        private HCIResult result;

        /** Used by the parser when it reads a recording back; its mapper creates no instance without a constructor. */
        public FileContent() {
            this(null, null, null);
        }

        public FileContent(String url, HCIRequest request, HCIResult result) {
            this.url = url;
            this.request = request;
            this.result = result;
        }

        public final HCIResult getResult() {
            return result;
        }
    }

}
