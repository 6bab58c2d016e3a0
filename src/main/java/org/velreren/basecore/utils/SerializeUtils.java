/*
 * Turns an object into a byte array with ObjectOutputStream, and back again with
 * ObjectInputStream, each over an in-memory buffer.
 */
package org.velreren.basecore.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes, for objects stored in database blobs. Failures give null.
 */
public final class SerializeUtils {

    private SerializeUtils() {
    }

    public static byte[] serialize(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // An object that is not Serializable fails here with NotSerializableException, an
            // IOException, and the method gives null.
            out.writeObject(obj);
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return null;
        }
        // Read after the try block, once closing the stream has flushed its buffered bytes into
        // the array; reading inside the block could miss data.
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) {
        // An empty array is turned away before ObjectInputStream, which would fail while reading
        // its stream header.
        if (data == null || data.length == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }
}
