/*
 * Reads one typed text entry from a JSON object holding an enum name under 'type' and a label
 * under 'content'.
 */
package app.journey4;

import com.google.gson.JsonObject;
import de.talnolor.data.ContentType;

import app.journey2.TypedEntry;
import app.journey3.HciUtils;

/**
 * Proporciona los pedazos del contenido de una serie de texto.
 * 
 */
public final class JsonTextContent implements TypedEntry {
  public final JsonObject json;

  public JsonTextContent(JsonObject json) {
    this.json = json;
  }

  /** {@inheritDoc} */
  @Override
  public ContentType getType() {
    String string = HciUtils.getStringOrNull(this.json, JsonTextContent.TYPE);
    // valueOf needs the exact constant name, and any other string throws IllegalArgumentException.
    // A missing type gives null.
    return string == null ? null : ContentType.valueOf(string);
  }

  /** {@inheritDoc} */
  @Override
  public String getLabel() {
    return HciUtils.getStringOrNull(this.json, JsonTextContent.CONTENT);
  }

  @Override
  public String toString() {
    return json.toString();
  }

  private static final String TYPE = "type";

  /**
   * Package-private so JsonText can use the same key.
   */
  static final String CONTENT = "content";
}
