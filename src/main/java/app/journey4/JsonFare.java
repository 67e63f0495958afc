package app.journey4;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import a8.e_2;
import a8.k_2;
import a8.n_2;
import a8.q_2;
import app.journey2.Leg;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.Offer;
import app.journey2.TicketDetails;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonFare implements Offer {
    public final e_2 gson;
    public final q_2 json;
    public final List<Message2> messages;

    @Deprecated
    public static final Type filterPropertiesType;

    static {
        Type type = new e8.a_2<HashMap<String, List<? extends String>>>() {
        }.b;
        filterPropertiesType = type;
    }

    @Override
    public boolean isAvailable() {
        return HciUtils.getBooleanFlag(this.json, "fromPrice");
    }

    @Override
    public Leg getFrom() {
        // Returns null when "infoExternalContent" is absent. Otherwise it wraps that object
        // without copying it.
        q_2 infoExternalContent = this.json.s("infoExternalContent");
        return infoExternalContent != null ? new JsonText(infoExternalContent) : null;
    }

    @Override
    public List<Message2> getItems() {
        return this.messages;
    }

    @Override
    public Leg getTo() {
        q_2 externalContent = this.json.s("externalContent");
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
        Object fromJson = this.gson.c(this.json.r("messages").f.get(index), Message2.class);
        return (Message2) fromJson;
    }

    @Override
    public int getMessageCount() {
        return this.json.r("messages").size();
    }

    @Override
    public String getName() {
        return HciUtils.getStringOrNull(this.json, "name");
    }

    @Override
    public Money getPrice() {
        q_2 price = this.json.s("price");
        return price != null ? new JsonPrice(price) : null;
    }

    @Override
    public int getMinCount() {
        // Gives -1 when absent. The same applies to "toConSect".
        return HciUtils.getIntOrDefault(this.json, "fromConSect", -1);
    }

    @Override
    public int getMaxCount() {
        return HciUtils.getIntOrDefault(this.json, "toConSect", -1);
    }

    @Override
    public Map<String, List<String>> getAttributes() {
        Map map = (Map) this.gson.d(this.json.q("filterProperties"), filterPropertiesType);
        // A missing "filterProperties" gives a new empty HashMap, so callers never receive null.
        return map != null ? map : new HashMap<>();
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    @Override
    public Iterable<TicketDetails> getSections() {
        // Builds a new list on every call, with one TariffTicketJson per element in array order.
        ArrayList<TicketDetails> sections = new ArrayList<>();
        k_2 asJsonArray = this.json.r("tickets");
        for (n_2 jsonTicketDetailItem : asJsonArray) {
            Object obj = TariffTicketJson.FILTER_PROPERTIES_TYPE;
            q_2 asJsonObject = jsonTicketDetailItem.j();
            sections.add(new TariffTicketJson(asJsonObject));
        }
        return sections;
    }

    /**
     * Messages are parsed once, here. getItems returns this list, while getMessage parses again
     * from json on each call.
     */
    public JsonFare(q_2 json) {
        this.json = json;
        this.gson = JourneySerializer.getGson();
        List messageList;
        k_2 asJsonArray = this.json.r("messages");
        if (asJsonArray != null) {
            // Presizes the list from the array. 10 is the argument passed along with it.
            int capacity = uf.k_2.Y(asJsonArray, 10);
            messageList = new ArrayList(capacity);
            for (n_2 it : asJsonArray) {
                messageList.add((Message2) JourneySerializer.getGson().c(it, Message2.class));
            }
        } else {
            // A missing "messages" gives the shared uf.q_2.f instead of a new list.
            messageList = uf.q_2.f;
        }
        this.messages = messageList;
    }
}
