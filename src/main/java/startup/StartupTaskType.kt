package startup

/**
 * Kind of a startup task. HIGH, NORMAL and LOW rank the general tasks; the other values name the
 * task that has a role of its own in the startup.
 */
enum class StartupTaskType {
    HIGH,
    NORMAL,
    LOW,
    OPT_IN,
    PERMISSION_CHECK,
    CRASHLYTICS,
    CLIENTUPDATE,
    LOCATION_PREFETCH,
    LOCATION_HISTORY_SYNC,
    TUTORIAL,
    WHATS_NEW,
    SMART_REVIEW,
    RESTART,
    SHUTDOWN
}
