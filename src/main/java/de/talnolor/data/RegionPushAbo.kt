/*
 * JourneyMonitor for one region that keeps its id in a private field and reports regionName as the
 * start location.
 */
package de.talnolor.data

data class RegionPushAbo(var regionId: Int) : JourneyMonitor() {
    private var idValue = ""
    var regionName: String? = null

    override fun setId(id: String) {
        idValue = id
    }

    override fun getId(): String = idValue

    /**
     * Copies regionName itself; other state goes through copyTo.
     */
    override fun createCopy(): JourneyMonitor = RegionPushAbo(regionId).also {
        it.regionName = regionName
        this.copyTo(it)
    }

    override fun getStartLocationName(): String? = regionName
}
