package hci;

import com.google.gson.reflect.TypeToken;

import de.talnolor.hci.handler.options.HciOptionHandler;

/**
 * type token used for deserialization of a HciOptionHandler of String
 */
public class StringOptionToken extends TypeToken<HciOptionHandler<String>> {
}
