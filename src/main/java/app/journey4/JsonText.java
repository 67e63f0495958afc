/*
 * Presents a text leg backed by a JSON object: a main content entry, a list of alternative entries
 * and five strings. Entries are stored as small objects with a type and a content label, the same
 * shape JsonTextContent reads. The Leg copy constructor writes exactly the keys the getters read.
 */
package app.journey4;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.ContentType;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.journey2.Leg;
import app.journey2.TypedEntry;
import app.journey3.HciUtils;

/**
 * Elemento de texto respaldado por un objeto JSON.
 * 
 */
public final class JsonText implements Leg {
  public final JsonObject json;

  public JsonText(JsonObject json) {
    this.json = json;
  }

  /**
   * Only accepts a JsonText, whose target stop is a JsonTextContent. Any other Leg or entry type
   * fails with ClassCastException.
   */
  public JsonText(Leg leg) {
    this(new JsonObject());
    JsonText text = (JsonText) leg;
    TypedEntry stop = text.getTargetStop();
    if (stop != null) {
      JsonObject target = this.json;
      JsonObject contentObj = new JsonObject();
      final JsonTextContent content = (JsonTextContent) stop;
      {
        ContentType type = content.getType();
        // The enum is stored by name so that JsonTextContent.getType can restore it with valueOf.
        HciUtils.putStringRef(contentObj, "type", type != null ? type.name() : null);
        HciUtils.putStringRef(contentObj, "content", content.getLabel());
      }
      // JsonTextContent.CONTENT is used here as the key of the main entry and, inside each entry,
      // as the key of its label.
      target.add(JsonTextContent.CONTENT, contentObj);
    }

    JsonArray altArray = new JsonArray();
    final Iterable<? extends TypedEntry> altStops = text.getStops();
    if (altStops != null) {
      {
        for (final TypedEntry t : altStops) {
          JsonObject contentObj = new JsonObject();
          {
            ContentType type = t.getType();
            HciUtils.putStringRef(contentObj, "type", type != null ? type.name() : null);
            HciUtils.putStringRef(contentObj, "content", t.getLabel());
          }
          altArray.add(contentObj);
        }
      }
    }
    // adds array
  {
    // The array is added even when empty, so getStops on a copy returns an empty list, never null.
    this.json.add(CONTENTALT, altArray);
  }
    // Title goes under 'text', direction under 'textS', line name under 'provider' and number
    // under 'providerName', matching the getters below.
    HciUtils.putStringRef(this.json, TEXT, text.getTitle());
    HciUtils.putStringRef(this.json, TEXTS, text.getDirection());
    HciUtils.putStringRef(this.json, ICONNAME, text.getIconName());
    HciUtils.putStringRef(this.json, PROVIDER, text.getLineName());
    HciUtils.putStringRef(this.json, PROVIDERNAME, text.getNumber());
  }

  /** {@inheritDoc} */
  @Override
  public Leg getParent() {
    // The cast picks the Leg copy constructor over the JsonObject one, so the result is a fresh copy of
    // this text.
    return new JsonText((Leg) this);
  }

  /** {@inheritDoc} */
  @Override
  public TypedEntry getTargetStop() {
    // Returns a new wrapper on each call. The wrapper holds the nested object itself, so changes
    // made through it show in this text.
    JsonElement contentElement = json.get(JsonTextContent.CONTENT);
    return contentElement != null
        ? new JsonTextContent(contentElement.getAsJsonObject())
        : null;
  }

  /** {@inheritDoc} */
  @Override
  public List<TypedEntry> getStops() {
    // Gson returns null for a missing key, so JSON without 'contentAlt' gives null here rather
    // than an empty list. An element that is not an object throws IllegalStateException.
    JsonArray contentArray = json.getAsJsonArray(JsonText.CONTENTALT);
    if (contentArray == null) {
      return null;
    }
    List<TypedEntry> list = new ArrayList<>();
    for (JsonElement element : contentArray) {
      list.add(new JsonTextContent(element.getAsJsonObject()));
    }
    return list;
  }

  /** {@inheritDoc} */
  @Override
  public String getTitle() {
    return HciUtils.getStringOrNull(this.json, JsonText.TEXT);
  }

  /** {@inheritDoc} */
  @Override
  public String getNumber() {
    return HciUtils.getStringOrNull(this.json, JsonText.PROVIDERNAME);
  }

  /** {@inheritDoc} */
  @Override
  public String getDirection() {
    return HciUtils.getStringOrNull(this.json, JsonText.TEXTS);
  }

  /** {@inheritDoc} */
  @Override
  public String getLineName() {
    return HciUtils.getStringOrNull(this.json, JsonText.PROVIDER);
  }

  /** {@inheritDoc} */
  @Override
  public String getIconName() {
    return HciUtils.getStringOrNull(this.json, JsonText.ICONNAME);
  }

  @Override
  public String toString() {
    return this.json.toString();
  }

  private static final String TEXT = "text";

  private static final String TEXTS = "textS";

  private static final String CONTENTALT = "contentAlt";

  private static final String ICONNAME = "iconName";

  private static final String PROVIDER = "provider";

  private static final String PROVIDERNAME = "providerName";
}
