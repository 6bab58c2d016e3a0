/*
 * Wraps first a Class, from on, and then an instance, from newInstance. get returns whichever is
 * held, so on(name).get() gives the Class itself. newInstance casts the held value to Class, so
 * calling it on an instance throws ClassCastException.
 */
package org.velreren.pluginlibrary.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/** Builds objects by class name: {@code on(name).newInstance(args).get()}. Failures throw. */
public class ReflectionUtils {
    private final Object target;

    private ReflectionUtils(Object target) {
        this.target = target;
    }

    public static ReflectionUtils on(String className) {
        try {
            // A missing class surfaces as an unchecked IllegalArgumentException, with the
            // ClassNotFoundException as its cause.
            return new ReflectionUtils(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Calls the first declared constructor, of any visibility, whose parameters take the arguments. */
    public ReflectionUtils newInstance(Object... args) {
        // getDeclaredConstructors returns no fixed order, so when two constructors accept the
        // arguments, either one may be chosen.
        for (Constructor<?> constructor : ((Class<?>) target).getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return new ReflectionUtils(constructor.newInstance(args));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + target + " takes " + args.length + " arguments");
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any non-primitive parameter. Other arguments must be instances
            // of the parameter type, boxed for primitives, so Integer 5 fits an int but null does
            // not.
            if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** The boxed class of a primitive type, e.g. Integer for int; other types are returned as is. */
    private static Class<?> wrap(Class<?> type) {
        // Boxes a primitive type by reading element 0 of a one-element array of it. For int,
        // Array.get returns Integer 0, whose class is Integer.
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
