package di.provider;

/**
 * Thrown when a configuration cannot be loaded or read.
 */
public class ConfigException extends RuntimeException {

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
