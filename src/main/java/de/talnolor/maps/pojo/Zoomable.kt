package de.talnolor.maps.pojo

/**
 * Something shown only between two zoom levels; a null level leaves that side open.
 */
interface Zoomable {
    var minZoomlevel: Int?
    var maxZoomlevel: Int?
}
