package hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Serializes a collection into a JSON array, delegating each element by its runtime type.
 * Null or empty collections are serialized as null.
 */
public class CollectionSerializer implements JsonSerializer {

    @Override
    public JsonElement serialize(Object src, Type type, JsonSerializationContext context) {
        final JsonArray jsonArray;
        Collection<?> values = (Collection<?>) src;
        if (values != null && !values.isEmpty()) {
            jsonArray = new JsonArray();
            for (Object value : values) {
                // Each element is serialized by its runtime class, not the declared element type.
                // Null elements become JSON null, so positions are kept.
                jsonArray.add(value == null ? JsonNull.INSTANCE : context.serialize(value, value.getClass()));
            }
        } else {
            jsonArray = null;
        }
        return jsonArray;
    }
}
