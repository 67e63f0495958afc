package mapstate

/**
 * The state of the map screen's own controls, kept by the view model across screen rebuilds.
 */
class MapUiState
