package app.journey4;

import java.util.ArrayList;
import java.util.List;

import a8.e_2;
import a8.k_2;
import a8.n_2;
import a8.q_2;
import app.journey2.Message2;
import app.journey2.TariffCategory;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonTariff implements TariffCategory {
    public e_2 gson;
    public final q_2 json;

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    /**
     * Parses again and returns a new list on every call. A missing "messages" gives the shared
     * uf.q_2.f.
     */
    @Override
    public List<Message2> getItems() {
        List messageList;
        k_2 asJsonArray = this.json.r("messages");
        if (asJsonArray != null) {
            int capacity = uf.k_2.Y(asJsonArray, 10);
            messageList = new ArrayList(capacity);
            for (n_2 it : asJsonArray) {
                messageList.add((Message2) JourneySerializer.getGson().c(it, Message2.class));
            }
        } else {
            messageList = uf.q_2.f;
        }
        return messageList;
    }

    @Override
    public Iterable getOffers() {
        Iterable iterable;
        k_2 asJsonArray = this.json.r("fares");
        if (asJsonArray != null) {
            ArrayList offers = new ArrayList(uf.k_2.Y(asJsonArray, 10));
            iterable = offers;
            for (n_2 item : asJsonArray) {
                Object obj = JsonFare.filterPropertiesType;
                q_2 asJsonObject = item.j();
                offers.add(new JsonFare(asJsonObject));
            }
        } else {
            iterable = uf.q_2.f;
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
        Object fromJson = this.gson.c(this.json.r("messages").f.get(index), Message2.class);
        return (Message2) fromJson;
    }

    @Override
    public int getMessageCount() {
        // Returns 0 when "messages" is absent. getMessage has no such check.
        int messageCount;
        k_2 asJsonArray = this.json.r("messages");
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
        // Gives -1 when absent. The same applies to "toConSect".
        return HciUtils.getIntOrDefault(this.json, "fromConSect", -1);
    }

    @Override
    public int getMaxCount() {
        return HciUtils.getIntOrDefault(this.json, "toConSect", -1);
    }

    public JsonTariff(q_2 json) {
        this.json = json;
        e_2 gson = JourneySerializer.getGson();
        this.gson = gson;
    }
}
