/*
 * Reads a JSON object whose members map option keys to option objects and returns them as a
 * RequestOptionMap. Each object's type field selects the option class from typeClasses, and the
 * member name becomes the option's key.
 */
package request.options.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.StringRequestOption;

import app.journey3.HciUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RequestOptionMapDeserializer implements JsonDeserializer {
	/**
	 * Maps the JSON type names to concrete option classes; the static block below fills it once.
	 */
	public static Map<String, Class> typeClasses = new HashMap<>();

	static {
		typeClasses.put("bool", BoolRequestOption.class);
		typeClasses.put("int", IntRequestOption.class);
		typeClasses.put("string", StringRequestOption.class);
	}

	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
		Map<String, RequestOption> options = new RequestOptionMap();
		for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
			JsonObject json = entry.getValue().getAsJsonObject();
			Class optionClass = typeClasses.get(HciUtils.getStringOrNull(json, "type"));
			RequestOption option = jsonDeserializationContext.deserialize(json, optionClass);
			// The key is set after deserialization, so the member name wins over any key inside
			// the object, and the map is keyed by it.
			option.setKey(entry.getKey());
			options.put(option.getKey(), option);
		}
		return options;
	}
}
