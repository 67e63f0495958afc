package app.exceptions

/**
 * Thrown when a configuration value is present but cannot be used; [code] tells the cases apart.
 */
class InvalidConfigException(message: String, val code: Int) : RuntimeException(message)
