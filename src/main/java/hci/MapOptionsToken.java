package hci;

import com.google.gson.reflect.TypeToken;

import de.talnolor.hci.handler.options.HciOptionHandler;

import java.util.Map;

/**
 * Used for correct deserialization of a map of HciOptionHandler
 */
public class MapOptionsToken extends TypeToken<Map<String, HciOptionHandler>> {
}
