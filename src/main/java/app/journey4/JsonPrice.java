package app.journey4;

import a8.q_2;
import app.journey2.Money;
import app.journey3.HciUtils;

@SuppressWarnings("WeakerAccess")
public final class JsonPrice implements Money {
    public final q_2 json;

    @Override
    public int getWhole() {
        return HciUtils.getIntOrDefault(this.json, "upperBound", 0);
    }

    @Override
    public String getLabel() {
        return HciUtils.getStringOrNull(this.json, "prefix");
    }

    @Override
    public int getFraction() {
        return HciUtils.getIntOrDefault(this.json, "amount", 0);
    }

    @Override
    public String getFormatted() {
        return HciUtils.getStringOrNull(this.json, "suffix");
    }

    @Override
    public String getCurrency() {
        return HciUtils.getStringOrNull(this.json, "currency");
    }

    @Override
    public String toString() {
        String jsonObject = this.json.toString();
        return jsonObject;
    }

    public JsonPrice(q_2 json) {
        this.json = json;
    }
}
