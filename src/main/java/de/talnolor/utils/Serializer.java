package de.talnolor.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads objects written with Java serialization.
 */
public final class Serializer {

    private Serializer() {
    }

    /**
     * The object serialized in the bytes.
     *
     * @throws IOException if the bytes hold no serialized object
     * @throws ClassNotFoundException if the object's class is unknown here
     */
    public static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }
}
