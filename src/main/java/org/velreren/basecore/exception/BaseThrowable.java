package org.velreren.basecore.exception;

/** Marks the app's own exceptions. */
public interface BaseThrowable {
}
