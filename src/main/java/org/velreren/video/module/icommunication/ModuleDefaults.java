/*
 * Maps a return type to the value a call falls back on, comparing by identity against the
 * primitive class objects.
 */
package org.velreren.video.module.icommunication;

/**
 * The value a module call gives when no module answers: zero or false for a primitive type, null
 * otherwise.
 */
public class ModuleDefaults {

    public static Object getDefaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return (char) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        // Boxed types such as Integer.class, and void.class, fall through to null.
        return null;
    }
}
