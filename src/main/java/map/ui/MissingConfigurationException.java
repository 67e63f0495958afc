package map.ui;

import a8.r_2;

public class MissingConfigurationException extends r_2 {

	/**
	 * The message names the key, for example "missing configuration for key: MAP_STYLE".
	 */
	public MissingConfigurationException(String key) {
		super("missing configuration for key: " + key);
	}
}
