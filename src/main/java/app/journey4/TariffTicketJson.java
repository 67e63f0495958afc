/*
 * Presents a Gson JsonObject as TicketDetails, reading each property from a fixed key through
 * HciUtils and converting nested price and content objects on demand. The second constructor goes
 * the other way: it writes any TicketDetails into a fresh JsonObject under the same keys the
 * getters read, so a converted ticket can be read back through this class. Filter properties pass
 * through the shared Gson instance using a captured generic map type.
 */
package app.journey4;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.journey2.Leg;
import app.journey2.Money;
import app.journey2.TicketDetails;
import app.journey2.TypedEntry;
import de.talnolor.data.ContentType;
import app.journey3.HciUtils;

public final class TariffTicketJson implements TicketDetails {
    public final com.google.gson.JsonObject json;
    public final com.google.gson.Gson converter;
    @Deprecated
    public static final Type FILTER_PROPERTIES_TYPE;

    static {
        // The anonymous TypeToken subclass keeps the full generic map type at runtime, which Gson
        // needs to convert nested lists that a plain class token would lose.
        FILTER_PROPERTIES_TYPE = new com.google.gson.reflect.TypeToken<HashMap<String, List<? extends String>>>() {
        }.getType();
    }

    public TariffTicketJson(com.google.gson.JsonObject jsonObject) {
        this.json = jsonObject;
        this.converter = JourneySerializer.getGson();
    }

    @Override
    public String getId() {
        // The ticket id is stored under the buttonText key, and the constructor writes getId
        // there.
        return HciUtils.getStringOrNull(this.json, "buttonText");
    }

    @Override
    public String getCategory() {
        return HciUtils.getStringOrNull(this.json, "shopContext");
    }

    @Override
    public Leg getStart() {
        com.google.gson.JsonObject contentObject = this.json.getAsJsonObject("externalContentObject");
        // A missing key gives null; otherwise a new JsonText wrapper is created on every call.
        Leg content = contentObject == null ? null : new JsonText(contentObject);
        return content;
    }

    @Override
    public boolean isBookable() {
        // Bookability is read from the showInOverview flag, which the constructor always writes.
        return HciUtils.getBooleanFlag(this.json, "showInOverview");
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
    public String getName() {
        return HciUtils.getStringOrNull(this.json, "name");
    }

    @Override
    public Money getPrice() {
        com.google.gson.JsonObject priceObject = this.json.getAsJsonObject("price");
        // Each call wraps the stored object in a new JsonPrice, or returns null when there is no
        // price key.
        Money price = priceObject == null ? null : new JsonPrice(priceObject);
        return price;
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        // The filterProperties value is converted from the stored tree on every call, so changes
        // to the returned map do not reach the JSON.
        Object attributes = this.converter.fromJson(this.json.get("filterProperties"), FILTER_PROPERTIES_TYPE);
        // A missing key converts to null, and a new empty map is returned instead, so callers
        // never receive null.
        if (attributes == null) {
            Map emptyAttributes = new HashMap<String, List<String>>();
            attributes = emptyAttributes;
        }
        return (Map) attributes;
    }

    @Override
    public String toString() {
        String text = this.json.toString();
        return text;
    }

    public TariffTicketJson(TicketDetails tariffTicket) {
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        this.json = jsonObject;
        this.converter = JourneySerializer.getGson();
        // Strings go through putStringRef; putIfNotNull is used for the nested price, content and
        // filter objects, so an absent value simply leaves its key out.
        HciUtils.putStringRef(this.json, "shopContext", tariffTicket.getCategory());
        HciUtils.putStringRef(this.json, "name", tariffTicket.getName());
        HciUtils.putStringRef(this.json, "description", tariffTicket.getDescription());
        Money price = tariffTicket.getPrice();
        com.google.gson.JsonObject priceObject = null;
        if (price != null) {
            com.google.gson.JsonObject priceJson = new com.google.gson.JsonObject();
            // Price fields map as amount from getFraction, prefix from getLabel, suffix from
            // getFormatted and upperBound from getWhole, matching what JsonPrice reads back.
            com.google.gson.JsonElement amount = new com.google.gson.JsonPrimitive(price.getFraction());
            priceJson.add("amount", amount);
            HciUtils.putStringRef(priceJson, "prefix", price.getLabel());
            HciUtils.putStringRef(priceJson, "suffix", price.getFormatted());
            HciUtils.putStringRef(priceJson, "currency", price.getCurrency());
            com.google.gson.JsonElement upperBound = new com.google.gson.JsonPrimitive(price.getWhole());
            priceJson.add("upperBound", upperBound);
            priceObject = priceJson;
        }

        HciUtils.putIfNotNull(this.json, "price", priceObject);
        Leg start = tariffTicket.getStart();
        com.google.gson.JsonObject externalContent = null;
        if (start != null) {
            com.google.gson.JsonObject contentObject = new com.google.gson.JsonObject();
            // The leg's target stop becomes the main content entry, holding its type name and its
            // label. A null type is stored as a null type string.
            TypedEntry mainContent = start.getTargetStop();
            if (mainContent != null) {
                com.google.gson.JsonObject entryObject = new com.google.gson.JsonObject();
                ContentType type = mainContent.getType();
                HciUtils.putStringRef(entryObject, "type", type == null ? null : type.name());
                HciUtils.putStringRef(entryObject, "content", mainContent.getLabel());
                contentObject.add("content", entryObject);
            }

            // The contentAlt array is always written for a present leg, even when it has no stops,
            // so it is empty rather than missing.
            com.google.gson.JsonArray alternatives = new com.google.gson.JsonArray();
            Iterable stops = start.getStops();
            if (stops != null) {
                for (Object stop : stops) {
                    com.google.gson.JsonObject stopObject = new com.google.gson.JsonObject();
                    // Every element of getStops must be a TypedEntry; each is cast and stored as a
                    // type and content pair.
                    ContentType stopType = ((TypedEntry) stop).getType();
                    HciUtils.putStringRef(stopObject, "type", stopType == null ? null : stopType.name());
                    HciUtils.putStringRef(stopObject, "content", ((TypedEntry) stop).getLabel());
                    alternatives.add(stopObject);
                }
            }

            contentObject.add("contentAlt", alternatives);
            // Leg fields map as text from getTitle, textS from getDirection, provider from
            // getLineName and providerName from getNumber.
            HciUtils.putStringRef(contentObject, "text", start.getTitle());
            HciUtils.putStringRef(contentObject, "textS", start.getDirection());
            HciUtils.putStringRef(contentObject, "iconName", start.getIconName());
            HciUtils.putStringRef(contentObject, "provider", start.getLineName());
            HciUtils.putStringRef(contentObject, "providerName", start.getNumber());
            externalContent = contentObject;
        }

        HciUtils.putIfNotNull(this.json, "externalContentObject", externalContent);
        HciUtils.putStringRef(this.json, "details", tariffTicket.getDetails());
        HciUtils.putStringRef(this.json, "buttonText", tariffTicket.getId());
        com.google.gson.JsonElement showInOverview = new com.google.gson.JsonPrimitive(tariffTicket.isBookable());
        // Added directly as a boolean primitive, so the flag is present even when false.
        jsonObject.add("showInOverview", showInOverview);
        // The attribute map is converted with the same generic type that getAttributes uses to
        // read it back.
        HciUtils.putIfNotNull(this.json, "filterProperties", this.converter.toJsonTree(tariffTicket.getAttributes(), FILTER_PROPERTIES_TYPE));
    }
}
