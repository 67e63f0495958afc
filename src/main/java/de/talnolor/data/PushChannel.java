/*
 * Contract for a push channel: id, name, priority, enabled state, summary, description, the
 * ChannelType values it carries and a list of options. ChannelOption pairs an int type with a
 * string value and converts to and from a Gson object with "TYPE" and "VALUE" members. EnumInts
 * turns the type into its name and back.
 */
package de.talnolor.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

public interface PushChannel {

    public static class ChannelOption {

        public final int			type;
        public final String		value;


        public ChannelOption(int type, String value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Expects both TYPE and VALUE members; Gson's get gives null for an absent member, so a
         * missing key ends in a NullPointerException.
         */
        public static ChannelOption fromJson(JsonObject json) {
            int type = androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$data$PushChannel$ChannelOption$Type$s$valueOf(json.get("TYPE").getAsString());
            String value = json.get("VALUE").getAsString();
            return new ChannelOption(type, value);
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            JsonElement typeElement = new com.google.gson.JsonPrimitive(androidx.constraintlayout.motion.widget.EnumInts.channelOptionTypeName(type));
            json.add("TYPE", typeElement);
            // A null value is written as JSON null, so the VALUE member is always present.
            JsonElement valueElement = value == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(value);
            json.add("VALUE", valueElement);
            return json;
        }


        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ChannelOption)) {
                return false;
            }
            ChannelOption other = (ChannelOption) obj;
            // Equal when type and value match. value may be null.
            return type == other.type && (value == null ? other.value == null : value.equals(other.value));
        }


        @Override
        public String toString() {
            // The text form is the JSON built by toJson.
            return toJson().toString();
        }
    }


    public static enum ChannelType {
        UNDEF,
        DETAILS_JOURNEY,
        DETAILS_CONNECTION,
        DETAILS_INTERVAL,
        STATISTICS_REGION,
        STATISTICS_LINE,
        STATISTICS_STOP,
        STATISTICS_ORGANISATION,
        FEED_RSS,
        FEED_TWITTER,
        INCOMP
    }




    void setDescription(String description);

    void setEnabled(boolean enabled);

    void setTypes(List<ChannelType> types);

    void setSummary(String summary);

    List<ChannelOption> getOptions();

    String getId();

    String getName();

    void setOptions(List<ChannelOption> options);

    String getSummary();

    int getPriority();

    boolean isEnabled();

    String getDescription();

    List<ChannelType> getTypes();
}
