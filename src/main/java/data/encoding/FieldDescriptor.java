/*
 * A value object pairing a field name with a map of extra properties keyed by class. Equality and
 * hashing combine the name and the map, while toString shows only the property values.
 */
package data.encoding;

import java.util.Collections;
import java.util.Map;

/** Describes a field by its name and any extra properties. */
public final class FieldDescriptor {

  public final String name;
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  public static FieldDescriptor of(String name) {
    // Map equality compares entries, so of("x") equals new FieldDescriptor("x", new HashMap<>()).
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;

    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Combines the name and properties hashes with multiplier 31, consistent with equals.
    int result = name.hashCode();
    result = 31 * result + properties.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }
}
