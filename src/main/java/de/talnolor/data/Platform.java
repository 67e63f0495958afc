/*
 * Serializable platform made of a name and a PlatformType.
 */
package de.talnolor.data;

import de.talnolor.proguard.Keep;
import de.talnolor.proguard.KeepFields;

import java.io.Serializable;

@KeepFields
@Keep
public class Platform implements Serializable {

	/**
	 * A fixed value keeps stored instances readable while the fields stay compatible.
	 */
	private static final long	serialVersionUID	= 3604955145541349217L;

	private final String					name;
	private final TalnolorDataTypes.PlatformType		platformType;

	/**
	 * Uses PlatformType.UNKNOWN when no type is given.
	 */
	public Platform(String trackName) {
		this(trackName, TalnolorDataTypes.PlatformType.UNKNOWN);
	}

	/**
	 * INFO platforms show an empty string instead of their name; all other types show the name.
	 */
	public String getDisplayName() {
		if (platformType== TalnolorDataTypes.PlatformType.INFO) {
			return "";
		}
		return name;
	}

	public TalnolorDataTypes.PlatformType getPlatformType() {
		return platformType;
	}

	public Platform(String platform, TalnolorDataTypes.PlatformType platformType) {

		this.name = platform;
		this.platformType = platformType;
	}

}
