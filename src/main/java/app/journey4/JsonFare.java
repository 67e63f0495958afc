/*
 * Exposes one fare JSON object as an Offer, reading each property by key from the wrapped
 * JsonObject when asked and wrapping nested objects in JsonText or JsonPrice. Only the constructor
 * does work up front: it turns the "messages" array into Message2 objects once and keeps that list
 * for getItems. getMessage and getMessageCount read the same array again on each call. Attributes
 * are decoded from "filterProperties" through Gson with the shared filterPropertiesType, and
 * getSections wraps each "tickets" entry in a TariffTicketJson.
 */
package app.journey4;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.Offer;
import app.journey2.TicketDetails;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonFare implements Offer {
    public final Gson gson;
    public final JsonObject json;
    public final List<Message2> messages;

    @Deprecated
    public static final Type filterPropertiesType;

    static {
        // The anonymous TypeToken subclass captures the generic map type, so Gson can build a
        // HashMap of string lists when getAttributes decodes "filterProperties".
        Type type = new com.google.gson.reflect.TypeToken<HashMap<String, List<? extends String>>>() {
        }.getType();
        filterPropertiesType = type;
    }

    @Override
    public boolean isAvailable() {
        // Availability is taken only from the "fromPrice" flag of the JSON.
        return HciUtils.getBooleanFlag(this.json, "fromPrice");
    }

    @Override
    public Leg getFrom() {
        JsonObject infoExternalContent = this.json.getAsJsonObject("infoExternalContent");
        return infoExternalContent != null ? new JsonText(infoExternalContent) : null;
    }

    @Override
    public List<Message2> getItems() {
        return this.messages;
    }

    @Override
    public Leg getTo() {
        JsonObject externalContent = this.json.getAsJsonObject("externalContent");
        return externalContent != null ? new JsonText(externalContent) : null;
    }

    @Override
    public String getDescription() {
        return HciUtils.getStringOrNull(this.json, "description");
    }

    @Override
    public String getDetails() {
        return HciUtils.getStringOrNull(this.json, "details");
    }

    @Override
    public Message2 getMessage(int index) {
        // Parses a fresh Message2 on each call, separate from the instances held for getItems;
        // index must be below getMessageCount(), and a fare without "messages" has no array to
        // index into.
        Object fromJson = this.gson.fromJson(this.json.getAsJsonArray("messages").get(index), Message2.class);
        return (Message2) fromJson;
    }

    @Override
    public int getMessageCount() {
        JsonArray messagesArray = this.json.getAsJsonArray("messages");
        return messagesArray != null ? messagesArray.size() : 0;
    }

    @Override
    public String getName() {
        return HciUtils.getStringOrNull(this.json, "name");
    }

    @Override
    public Money getPrice() {
        JsonObject price = this.json.getAsJsonObject("price");
        return price != null ? new JsonPrice(price) : null;
    }

    @Override
    public int getMinCount() {
        return HciUtils.getIntOrDefault(this.json, "fromConSect", -1);
    }

    @Override
    public int getMaxCount() {
        return HciUtils.getIntOrDefault(this.json, "toConSect", -1);
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        // A missing "filterProperties" makes Gson return null, so callers then get a new empty
        // HashMap rather than null.
        Map map = (Map) this.gson.fromJson(this.json.get("filterProperties"), filterPropertiesType);
        return map != null ? map : new HashMap<>();
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    @Override
    public Iterable<TicketDetails> getSections() {
        ArrayList<TicketDetails> sections = new ArrayList<>();
        JsonArray asJsonArray = this.json.getAsJsonArray("tickets");
        // Expects "tickets" to be present as an array of objects; each entry becomes its own
        // TariffTicketJson, kept in document order.
        for (JsonElement jsonTicketDetailItem : asJsonArray) {
            Object obj = TariffTicketJson.FILTER_PROPERTIES_TYPE;
            JsonObject asJsonObject = jsonTicketDetailItem.getAsJsonObject();
            sections.add(new TariffTicketJson(asJsonObject));
        }
        return sections;
    }

    public JsonFare(JsonObject json) {
        this.json = json;
        this.gson = JourneySerializer.getGson();
        List messageList;
        JsonArray asJsonArray = this.json.getAsJsonArray("messages");
        if (asJsonArray != null) {
            // JsonArray is an Iterable but not a Collection, so this returns the default 10 as the
            // starting capacity; three messages, for example, still start with room for ten.
            int capacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(asJsonArray, 10);
            messageList = new ArrayList(capacity);
            for (JsonElement it : asJsonArray) {
                messageList.add(JourneySerializer.getGson().fromJson(it, Message2.class));
            }
        } else {
            // A missing "messages" gives the shared kotlin.collections.EmptyList.INSTANCE instead of a new list.
            messageList = kotlin.collections.EmptyList.INSTANCE;
        }
        this.messages = messageList;
    }
}
