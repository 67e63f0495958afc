/*
 * Gson parse error raised when a required configuration key is absent; the message names that key.
 */
package map.ui;

import com.google.gson.JsonParseException;
public class MissingConfigurationException extends JsonParseException {

	public MissingConfigurationException(String key) {
		super("missing configuration for key: " + key);
	}
}
