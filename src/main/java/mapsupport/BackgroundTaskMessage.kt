package mapsupport

import de.talnolor.data.TalnolorDataTypes.MapHintType

/**
 * A hint shown over the map while [runnable] runs in the background.
 */
class BackgroundTaskMessage(type: MapHintType, text: String, val runnable: Runnable?) : MapMessage(type, text)
