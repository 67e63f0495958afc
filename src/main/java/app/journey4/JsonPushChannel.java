/*
 * Keeps a push channel's settings in a JSON object and maps the PushChannel getters and setters
 * straight onto its keys, reading and writing on every call with no cached state. One constructor
 * copies another channel's values into a fresh object; the other wraps the given object, so
 * setters change that caller's object in place. The summary lives under "address", the description
 * under "language", and the priority is stored as a type name under "type".
 */
package app.journey4;

import de.talnolor.data.PushChannel;

import com.google.gson.JsonPrimitive;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.journey3.HciUtils;

import java.util.ArrayList;
import java.util.List;

public class JsonPushChannel implements PushChannel {

  public final JsonObject json;
  
  public JsonPushChannel(PushChannel pushChannel) {
    json = new JsonObject();
    
    HciUtils.putStringRef(json, "id", pushChannel.getId());
    HciUtils.putStringRef(json, "name", pushChannel.getName());
    HciUtils.putStringRef(json, "address", pushChannel.getSummary());
    // The flag is kept as the string "true" or "false"; isEnabled turns it back into a boolean
    // through HciUtils.getBooleanFlag.
    HciUtils.putStringRef(json, "active", "" + pushChannel.isEnabled());
    // The integer priority is stored as a type name, and getPriority converts that name back into
    // the integer.
    HciUtils.putStringRef(json, "type", androidx.constraintlayout.motion.widget.EnumInts.channelTypeName(pushChannel.getPriority()));
    
    JsonArray subscriptionTypes = new JsonArray();
    // The array is attached before it is filled; because the object holds this same array, the
    // entries added below still appear in the JSON.
    json.add("subscription_types", subscriptionTypes);
    
    for (ChannelType type : pushChannel.getTypes()) {
      JsonPrimitive subscriptionType = new JsonPrimitive(type.name());
      subscriptionTypes.add(subscriptionType);
    }
    
    HciUtils.putStringRef(json, "language", pushChannel.getDescription());
    setOptions(pushChannel.getOptions());
  }
  
  @Override
  public boolean isEnabled() {
    return HciUtils.getBooleanFlag(json, "active");
  }

  @Override
  public int getPriority() {
    return androidx.constraintlayout.motion.widget.EnumInts.de$talnolor$data$PushChannel$Type$s$valueOf(HciUtils.getStringOrNull(json, "type"));
  }

  @Override
  public void setDescription(String text) {
    HciUtils.putStringRef(json, "language", text);
  }

  @Override
  public void setEnabled(boolean enabled) {
    HciUtils.putStringRef(json, "active", "" + enabled);
  }

  @Override
  public void setTypes(List<ChannelType> types) {
    // Replaces the whole list with the enum constants' names; an empty input stores an empty
    // array.
    JsonArray subscriptionTypes = new JsonArray();
    
    for (ChannelType type : types) {
      JsonPrimitive subscriptionType = new JsonPrimitive(type.name());
      subscriptionTypes.add(subscriptionType);
    }
    
    json.add("subscription_types", subscriptionTypes);
  }

  @Override
  public void setSummary(String summary) {
    HciUtils.putStringRef(json, "address", summary);
  }

  @Override
  public String getId() {
    return HciUtils.getStringOrNull(json, "id");
  }

  @Override
  public String getName() {
    return HciUtils.getStringOrNull(json, "name");
  }

  @Override
  public void setOptions(List<ChannelOption> options) {
    JsonArray subscriptionOptions = new JsonArray();
    // Attached first and filled afterwards, like the types array; any options already stored are
    // replaced.
    json.add("options", subscriptionOptions);
    
    for (ChannelOption option : options) {
      JsonObject subscriptionOption = option.toJson();
      subscriptionOptions.add(subscriptionOption);
    }
  }

  @Override
  public String getSummary() {
    return HciUtils.getStringOrNull(json, "address");
  }

  @Override
  public String getDescription() {
    return HciUtils.getStringOrNull(json, "language");
  }

  @Override
  public List<ChannelType> getTypes() {
    JsonArray subscriptionTypes = json.get("subscription_types").getAsJsonArray();
    ArrayList<ChannelType> types = new ArrayList<ChannelType>();

    for (JsonElement element : subscriptionTypes) {
      // Enum.valueOf throws IllegalArgumentException for a name that matches no constant, and a
      // missing "subscription_types" key fails at the lookup above; the copying constructor and
      // setTypes always write that key.
      types.add(ChannelType.valueOf(element.getAsString()));
    }

    return types;
  }
  
  public JsonPushChannel(JsonObject json) {
    this.json = json;
  }

  @Override
  public List<ChannelOption> getOptions() {
    // Needs "options" to be present, which the copying constructor ensures through setOptions;
    // each entry is decoded by ChannelOption.fromJson into a new list.
    JsonArray options = json.get("options").getAsJsonArray();
    ArrayList<ChannelOption> optionList = new ArrayList<ChannelOption>();
    
    for (JsonElement element : options) {
      optionList.add(ChannelOption.fromJson(element.getAsJsonObject()));
    }
    
    return optionList;
  }
}
