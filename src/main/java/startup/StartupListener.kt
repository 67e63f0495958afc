package startup

/**
 * The activity's handle on its startup. The startup hands it back to the user interface once the
 * first screen is to be shown.
 */
interface StartupListener
