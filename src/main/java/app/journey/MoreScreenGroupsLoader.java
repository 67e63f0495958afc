/*
 * Lambda that captures a MoreScreen and a raw resource id and loads the groups for the more
 * screen. invoke opens the raw resource, decodes it as UTF-8 and parses it with Gson into a
 * MoreScreenBase. It then returns that object's group list. The reader is closed on both paths.
 */
package app.journey;

import android.content.res.Resources;

import app.util2.LocationParser;
import de.talnolor.data.more.MoreScreenBase;
import de.talnolor.data.more.MoreScreenGroup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class MoreScreenGroupsLoader extends kotlin.jvm.internal.Lambda<List<MoreScreenGroup>> implements kotlin.jvm.functions.Function0<List<MoreScreenGroup>> {
    public final int $resId;
    public final MoreScreen this$0;

    public MoreScreenGroupsLoader(MoreScreen moreScreen, int i) {
        super(0);
        this.this$0 = moreScreen;
        this.$resId = i;
    }

    @Override
    public List<MoreScreenGroup> invoke() {
        Resources resources = this.this$0.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "resources");
        int i = this.$resId;
        Intrinsics.checkParameterIsNotNull(resources, "$this$getMoreScreenGroups");
        InputStream openRawResource = resources.openRawResource(i);
        Intrinsics.checkExpressionValueIsNotNull(openRawResource, "openRawResource(resId)");
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource, kotlin.text.Charsets.UTF_8);
        // The stream is decoded with charset kotlin.text.Charsets.UTF_8 and read through an 8192-char buffer.
        BufferedReader bufferedReader = (Object) inputStreamReader instanceof BufferedReader ? (BufferedReader) (Object) inputStreamReader : new BufferedReader(inputStreamReader, 8192);
        MoreScreenBase moreScreenBase;
        try {
            // Malformed JSON or a read error throws here.
            moreScreenBase = new com.google.gson.Gson().fromJson(bufferedReader, MoreScreenBase.class);
        } catch (Throwable e) {
            // The exception is rethrown inside try/finally, so the reader is closed before it
            // propagates. A failure on close is attached to it instead of replacing it.
            try {
                throw e;
            } finally {
                // closes the reader, keeping the original failure
                kotlin.io.CloseableKt.closeFinally(bufferedReader, e);
            }
        }
        // Success path: null tells closeFinally there is no pending exception.
        kotlin.io.CloseableKt.closeFinally(bufferedReader, null);
        return moreScreenBase.getGroupList();
    }
}
