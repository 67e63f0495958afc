/*
 * Presents a tariff category JSON object as a TariffCategory, reading names, icon and counts by
 * key on each call. Its "fares" array becomes a list of JsonFare offers. Its "messages" array is
 * decoded through JourneySerializer's Gson each time getItems or getMessage is called, and nothing
 * is cached between calls.
 */
package app.journey4;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.journey2.Message2;
import app.journey2.TariffCategory;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonTariff implements TariffCategory {
    public Gson gson;
    public final JsonObject json;

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    /**
     * Parses again and returns a new list on every call. A missing "messages" gives the shared
     * kotlin.collections.EmptyList.INSTANCE.
     */
    @Override
    public List<Message2> getItems() {
        List messageList;
        JsonArray asJsonArray = this.json.getAsJsonArray("messages");
        if (asJsonArray != null) {
            // JsonArray is not a Collection, so the starting capacity is the default 10 whatever
            // the array's length.
            int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(asJsonArray, 10);
            messageList = new ArrayList(capacity);
            for (JsonElement it : asJsonArray) {
                messageList.add(JourneySerializer.getGson().fromJson(it, Message2.class));
            }
        } else {
            messageList = kotlin.collections.EmptyList.INSTANCE;
        }
        return messageList;
    }

    @Override
    public Iterable getOffers() {
        Iterable iterable;
        JsonArray asJsonArray = this.json.getAsJsonArray("fares");
        if (asJsonArray != null) {
            // A new JsonFare is built for each "fares" entry, and each one parses its own messages
            // in its constructor; every entry must be a JSON object, because getAsJsonObject
            // throws IllegalStateException otherwise.
            ArrayList offers = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(asJsonArray, 10));
            iterable = offers;
            for (JsonElement item : asJsonArray) {
                Object obj = JsonFare.filterPropertiesType;
                JsonObject asJsonObject = item.getAsJsonObject();
                offers.add(new JsonFare(asJsonObject));
            }
        } else {
            // Without "fares", the shared read-only Kotlin empty list is returned, so callers
            // cannot add to it.
            iterable = kotlin.collections.EmptyList.INSTANCE;
        }
        return iterable;
    }

    @Override
    public String getDescription() {
        return HciUtils.getStringOrNull(this.json, "description");
    }

    @Override
    public String getIconName() {
        return HciUtils.getStringOrNull(this.json, "iconName");
    }

    @Override
    public Message2 getMessage(int index) {
        // index must be below getMessageCount(); the array is read from the JSON again and a new
        // Message2 is parsed on each call.
        Object fromJson = this.gson.fromJson(this.json.getAsJsonArray("messages").get(index), Message2.class);
        return (Message2) fromJson;
    }

    @Override
    public int getMessageCount() {
        int messageCount;
        JsonArray asJsonArray = this.json.getAsJsonArray("messages");
        if (asJsonArray != null) {
            messageCount = asJsonArray.size();
        } else {
            messageCount = 0;
        }
        return messageCount;
    }

    @Override
    public String getName() {
        return HciUtils.getStringOrNull(this.json, "name");
    }

    @Override
    public int getMinCount() {
        // Passes -1 as the fallback for a missing "fromConSect"; getMaxCount does the same for
        // "toConSect".
        return HciUtils.getIntOrDefault(this.json, "fromConSect", -1);
    }

    @Override
    public int getMaxCount() {
        return HciUtils.getIntOrDefault(this.json, "toConSect", -1);
    }

    public JsonTariff(JsonObject json) {
        this.json = json;
        Gson gson = JourneySerializer.getGson();
        this.gson = gson;
    }
}
