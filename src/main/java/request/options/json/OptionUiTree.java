/*
 * Builds a Gson instance that reads a JSON array of option UI definitions and filters it against
 * the available request options and the app config. Each element's type field picks the class it
 * is deserialized into. An entry is then kept only if it applies: options whose key is in the
 * supplied map, groups with children, VIA and ANTI_VIA entries when the matching product bit count
 * is positive, and line filters when CONN_OPTIONS_ENABLE_LINE_FILTER is set.
 */
package request.options.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.data.request.options.ui.OptionUiGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.BaseConfig;
import app.journey3.HciUtils;

public class OptionUiTree {
	/**
	 * Only a list requested with the List<OptionUiDefinition> type token passes through the
	 * filtering deserializer.
	 */
	public final Gson definitions;

	public OptionUiTree(Map<String, RequestOption> options) {
		GsonBuilder definitionsBuilder = new GsonBuilder();
		definitionsBuilder.registerTypeAdapter(new TypeToken<List<OptionUiDefinition>>() {
		}.getType(), new OptionUiListDeserializer(options));

		definitions = definitionsBuilder.create();
	}

	public static class OptionUiListDeserializer implements JsonDeserializer {
		public final Map<String, RequestOption> options;

		private OptionUiListDeserializer(Map<String, RequestOption> options) {
			this.options = options;
		}

		@Override
		public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
			List<OptionUiDefinition> definitions;
			JsonArray definitionsJson = jsonElement.getAsJsonArray();
			definitions = new ArrayList<>(definitionsJson.size());
			for (JsonElement e : definitionsJson) {
				// Type names other than OPTION and GROUP keep the base class.
				Class clazz = OptionUiDefinition.class;
				String typeName = HciUtils.getStringOrNull(e.getAsJsonObject(), "type");
				// A missing type counts as OPTION.
				if (typeName == null || typeName.equals("OPTION")) {
					clazz = OptionUiElement.class;
				} else if (typeName.equals("GROUP")) {
					clazz = OptionUiGroup.class;
				}
				final OptionUiDefinition definition = context.deserialize(e, clazz);
				boolean keep = true;
				// Types not listed in this switch are always kept, and kept entries stay in input
				// order.
				switch (definition.getType()) {
					case OPTION:
						keep = options.containsKey(((OptionUiElement) definition).getOptionKey());
						break;
					case GROUP:
						keep = ((OptionUiGroup)definition).getChildren().size() > 0;
						break;
					case VIA:
						keep = BaseConfig.instance.getAdditionalProductBits() > 0;
						break;
					case ANTI_VIA:
						keep = BaseConfig.instance.getMaxProductBits() > 0;
						break;
					case LINE_FILTER:
						keep = BaseConfig.instance.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false);
						break;
				}
				if (keep)
					definitions.add(definition);
			}
			return definitions;
		}
	}
}
