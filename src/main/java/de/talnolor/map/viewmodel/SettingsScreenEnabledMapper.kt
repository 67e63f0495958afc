/*
 * Reduces a map configuration to its isSettingsScreenEnabled flag through the androidx Function
 * interface.
 */
package de.talnolor.map.viewmodel

import androidx.arch.core.util.Function
import de.talnolor.maps.data.MapConfiguration

internal object SettingsScreenEnabledMapper : Function<MapConfiguration, Boolean> {

    override fun apply(config: MapConfiguration) = config.isSettingsScreenEnabled

}
