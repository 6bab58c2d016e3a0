/*
 * Holds one constant, and as a compile-time string it is copied into each class that reads it.
 */
package org.velreren.context.constants;

/**
 * The app's keys sent with its requests. The first commit carries no value for them: it stays
 * blank like the other keys the code blanks.
 */
public class AppKeys {
    public static final String MKEY = "";
}
