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

/**
 * Read-only TicketDetails view over a JSON object. The second constructor writes the same keys the
 * getters read, so wrapping its result gives back the copied values. Several keys differ from
 * their getter names: getId uses "buttonText", getCategory "shopContext", isBookable
 * "showInOverview", getStart "externalContentObject".
 */
public final class TariffTicketJson implements TicketDetails {
    public final a8.q_2 json;
    public final a8.e_2 converter;
    @Deprecated
    public static final Type FILTER_PROPERTIES_TYPE;

    static {
        // The anonymous subclass captures the full generic map type at runtime. getAttributes
        // reads "filterProperties" with it and the copy constructor writes with it, so both
        // directions use one shape.
        FILTER_PROPERTIES_TYPE = new e8.a_2<HashMap<String, List<? extends String>>>() {
        }.b;
    }

    public TariffTicketJson(a8.q_2 jsonObject) {
        this.json = jsonObject;
        this.converter = JourneySerializer.getGson();
    }

    @Override
    public String getId() {
        return HciUtils.getStringOrNull(this.json, "buttonText");
    }

    @Override
    public String getCategory() {
        return HciUtils.getStringOrNull(this.json, "shopContext");
    }

    @Override
    public Leg getStart() {
        // If "externalContentObject" is absent, this returns null rather than an empty Leg.
        a8.q_2 contentObject = this.json.s("externalContentObject");
        Leg content = contentObject == null ? null : new Sequence(contentObject);
        return content;
    }

    @Override
    public boolean isBookable() {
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
        a8.q_2 priceObject = this.json.s("price");
        Money price = priceObject == null ? null : new ResourceProvider(priceObject);
        return price;
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        // A missing "filterProperties" key, or a null conversion result, yields a new empty map,
        // so callers never get null.
        Object attributes = this.converter.d(this.json.q("filterProperties"), FILTER_PROPERTIES_TYPE);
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

    /**
     * Copies any TicketDetails into a fresh JSON object. If a key name changes here, the matching
     * getter must change too, or the copy no longer reads back.
     */
    public TariffTicketJson(TicketDetails tariffTicket) {
        a8.q_2 jsonObject = new a8.q_2();
        this.json = jsonObject;
        this.converter = JourneySerializer.getGson();
        HciUtils.putStringRef(this.json, "shopContext", tariffTicket.getCategory());
        HciUtils.putStringRef(this.json, "name", tariffTicket.getName());
        HciUtils.putStringRef(this.json, "description", tariffTicket.getDescription());
        Money price = tariffTicket.getPrice();
        a8.q_2 priceObject = null;
        if (price != null) {
            a8.q_2 priceJson = new a8.q_2();
            // The price mapping is fraction to "amount", label to "prefix", formatted to "suffix"
            // and whole to "upperBound". getPrice hands these same keys back to its wrapper.
            a8.n_2 amount = priceJson.o(price.getFraction());
            priceJson.a.put("amount", amount);
            HciUtils.putStringRef(priceJson, "prefix", price.getLabel());
            HciUtils.putStringRef(priceJson, "suffix", price.getFormatted());
            HciUtils.putStringRef(priceJson, "currency", price.getCurrency());
            a8.n_2 upperBound = priceJson.o(price.getWhole());
            priceJson.a.put("upperBound", upperBound);
            priceObject = priceJson;
        }

        HciUtils.putIfNotNull(this.json, "price", priceObject);
        Leg start = tariffTicket.getStart();
        a8.q_2 externalContent = null;
        if (start != null) {
            a8.q_2 contentObject = new a8.q_2();
            TypedEntry mainContent = start.getTargetStop();
            if (mainContent != null) {
                a8.q_2 entryObject = new a8.q_2();
                ContentType type = mainContent.getType();
                HciUtils.putStringRef(entryObject, "type", type == null ? null : type.name());
                HciUtils.putStringRef(entryObject, "content", mainContent.getLabel());
                contentObject.a.put("content", entryObject);
            }

            // "contentAlt" is written whenever a start leg exists, even as an empty array when it
            // has no stops.
            a8.k_2 alternatives = new a8.k_2();
            Iterable stops = start.getStops();
            if (stops != null) {
                // Every stop is cast to TypedEntry, so any other element type throws
                // ClassCastException.
                for (Object stop : stops) {
                    a8.q_2 stopObject = new a8.q_2();
                    ContentType stopType = ((TypedEntry) stop).getType();
                    HciUtils.putStringRef(stopObject, "type", stopType == null ? null : stopType.name());
                    HciUtils.putStringRef(stopObject, "content", ((TypedEntry) stop).getLabel());
                    alternatives.f.add(stopObject);
                }
            }

            contentObject.a.put("contentAlt", alternatives);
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
        // "showInOverview" is always written as a boolean, unlike the nested objects, which go
        // through putIfNotNull.
        a8.n_2 showInOverview = this.json.o(tariffTicket.isBookable());
        jsonObject.a.put("showInOverview", showInOverview);
        HciUtils.putIfNotNull(this.json, "filterProperties", this.converter.r(tariffTicket.getAttributes(), FILTER_PROPERTIES_TYPE));
    }
}
