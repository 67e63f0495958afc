/*
 * Picks the map provider from the MAP_STYLE setting when the lazily made shared instance is
 * created, and adjusts it for the platform. It also builds map components by class name through
 * reflection.
 */
package map.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.location.PlatformKitHolder;
import de.talnolor.app.MainConfig;
import de.talnolor.maps.MapProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.platform.Platform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;

public class MapStyleResolver {

	public static MapStyleResolver instance;
	public MapProvider mapStyle;

	@SuppressLint("DefaultLocale")
	public MapStyleResolver() {
		try {
			String mapStyleString = MainConfig.instance.settings.getString("MAP_STYLE", "GOOGLE");
			mapStyleString = mapStyleString.toUpperCase(Locale.ROOT);

			// The setting is upper-cased with Locale.ROOT before the lookup. An unknown label
			// throws, is caught and logged, and leaves mapStyle null.
			MapProvider provider = (MapProvider) ((HashMap) MapProvider.byLabel).get(mapStyleString);
			if (provider != null) {
				this.mapStyle = provider;
			} else {
				throw new IllegalArgumentException(mapStyleString);
			}
		} catch (Exception e) {
			Log.w("MAPS", "Error in MapStyle: " + e.getMessage());
		}
	}

	public static MapStyleResolver getInstance() {
		if (instance == null) {
			instance = new MapStyleResolver();
		}

		return instance;
	}

	/**
	 * The class must have a constructor taking Context and MapConfiguration. Any reflection
	 * failure, including one thrown inside that constructor, becomes a RuntimeException.
	 */
	public final MapComponent createMapComponent(String className, Context context, MapConfiguration mapConfiguration) {
		try {
			Class<?> c = Class.forName(className);
			Constructor<?> cons = c.getDeclaredConstructor(Context.class, MapConfiguration.class);
			return (MapComponent) cons.newInstance(context, mapConfiguration);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
			throw new RuntimeException("Could not create MapComponent!", e);
		}
	}

	public MapProvider getEffectiveMapStyle() {
		// On Huawei only MAPBOX is kept, and every other value, null included, becomes OSM. On
		// other platforms the configured value is returned as it is, which may be null.
		if (PlatformKitHolder.platformKit.getPlatform() == Platform.HUAWEI) {
			if (mapStyle == MapProvider.MAPBOX)
				return MapProvider.MAPBOX;
			else
				return MapProvider.OSM;
		} else {
			return mapStyle;
		}
	}
}
