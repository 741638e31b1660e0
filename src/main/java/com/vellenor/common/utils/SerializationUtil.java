/*
 * Round trip: objectToString writes the object graph with an ObjectOutputStream into memory and
 * Base64-encodes the bytes, and stringToObject decodes and reads them back, so its input must be
 * text made by objectToString.
 */
package com.vellenor.common.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a Base64 string. A failure is thrown on unchecked.
 */
public class SerializationUtil {

    public static String objectToString(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered bytes into the array; reading toByteArray
            // before this could miss the tail of the data.
            out.close();
            // NO_WRAP keeps the text on one line and matches the flag used to decode it.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Object stringToObject(String string) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(string, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
