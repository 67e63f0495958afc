/*
 * Helpers for option UI definitions: looking up an option as an enumerable model, and loading
 * option groups from raw JSON resources through a static cache keyed by resource id.
 */
package ui.options.summary;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.JsonParseException;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import app.request.RequestParams;
import request.options.json.OptionUiTree;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class OptionUiUtils {

    /**
     * Shared by every caller, so a group parsed once is handed out as the same instance
     * afterwards.
     */
    public static final SparseArray<OptionUiGroup> groupCache = new SparseArray<>();

    public static <RP extends RequestParams> EnumerableRequestOption findEnumOption(RP params, String optionKey) {
        if (params == null) {
            return null;
        }
        RequestOption option = params.getOptionMap().get(optionKey);
        // Returns null both for an unknown key and for a key whose option is not enumerable.
        if (option != null && option.isEnum()) {
            return (EnumerableRequestOption) option;
        } else {
            return null;
        }
    }

    public static OptionUiGroup loadGroup(Context context, int id) {
        if (groupCache.get(id) != null) {
            return groupCache.get(id);
        }
        OptionUiTree groupHandler = new OptionUiTree(MainConfig.instance.getConnectionOptions());
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(id))) {
            OptionUiGroup ref = groupHandler.definitions.fromJson(reader, OptionUiGroup.class);
            groupCache.put(id, ref);
            return ref;
        } catch (IOException | JsonParseException ex) {
            throw new IllegalArgumentException("Could not parse option UI definitions", ex);
        }
    }

}
