/*
 * Reduces a map configuration to its isBookTaxiEnabled flag through the androidx Function
 * interface.
 */
package de.talnolor.map.viewmodel

import androidx.arch.core.util.Function
import de.talnolor.maps.data.MapConfiguration

internal object BookTaxiEnabledMapper : Function<MapConfiguration, Boolean> {

    override fun apply(config: MapConfiguration) = config.isBookTaxiEnabled

}
