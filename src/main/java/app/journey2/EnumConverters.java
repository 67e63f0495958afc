package app.journey2;

/**
 * Base of the classes that convert enums to and from their stored form.
 */
public class EnumConverters {
}
