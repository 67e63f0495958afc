/*
 * Builds a Gson instance that turns a JSON object of option handlers into a map keyed by option
 * name, typing each handler by its matching request option. The constructor takes the shared base
 * builder from HciCommunicator and registers OptionsDeserializer for the Map<String,
 * HciOptionHandler> type given by MapOptionsToken. For each JSON entry, the deserializer looks up
 * the request option with the same key and picks the String, Integer or Boolean handler type
 * token. Entries with no matching option, or whose option is of another type, are dropped.
 */
package hci;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.StringRequestOption;
import de.talnolor.hci.handler.options.HciOptionHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Gson adapter for (de-)serializing request options.
 */
public class RequestOptionsAdapter {
    @NonNull
    public Gson gson;

    public RequestOptionsAdapter(@Nullable final Map<String, RequestOption> requestOptions) {
        //register a custom deserializer to handle map of options
        GsonBuilder gsonBuilder = HciCommunicator.Companion.p_createMapper();
        // Gson selects this deserializer only when the map is requested with this exact generic
        // type.
        gsonBuilder.registerTypeAdapter(new MapOptionsToken().getType(), new OptionsDeserializer(requestOptions));
        gson = gsonBuilder.create();
    }

    /**
     * Gson calls this for the map type; the option map given at construction decides which handler
     * type each key gets.
     */
    public static class OptionsDeserializer implements JsonDeserializer<Map<String, HciOptionHandler<?>>> {
        @Nullable
        public final Map<String, RequestOption> requestOptions;

        private OptionsDeserializer(@Nullable Map<String, RequestOption> requestOptions) {
            this.requestOptions = requestOptions;
        }

        @Override
        public Map<String, HciOptionHandler<?>> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            Map<String, HciOptionHandler<?>> optionHandlerMap = new HashMap<>();
            // A null option map yields an empty handler map whatever the JSON holds.
            if (requestOptions != null) {
                for (Iterator it = json.getAsJsonObject().entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it.next();
                    // JSON keys with no known request option are skipped, so only configured
                    // options end up in the result.
                    if (requestOptions.containsKey(entry.getKey()))
                    {
                        JsonObject hciOptionJson = entry.getValue().getAsJsonObject();
                        Type jsonTypeToken = null;
                        if (requestOptions.get(entry.getKey()) instanceof StringRequestOption) {
                            jsonTypeToken = new StringOptionToken().getType();
                        } else if (requestOptions.get(entry.getKey()) instanceof IntRequestOption) {
                            jsonTypeToken = new IntOptionToken().getType();
                        } else if (requestOptions.get(entry.getKey()) instanceof BoolRequestOption) {
                            jsonTypeToken = new BoolOptionToken().getType();
                        }
                        // A known key whose option is none of the three handled kinds gets no
                        // token and is left out of the map.
                        if (jsonTypeToken != null) {
                            // Delegates to the context so the handler's fields are parsed with the
                            // chosen element type; for example, a BoolRequestOption key gives an
                            // HciOptionHandler<Boolean>.
                            HciOptionHandler<?> option = context.deserialize(hciOptionJson, jsonTypeToken);
                            optionHandlerMap.put(entry.getKey(), option);
                        }
                    }
                }
            }
            return optionHandlerMap;
        }
    }
}
