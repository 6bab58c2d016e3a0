/*
 * An unchecked exception that BaseThrowable marks as one of the app's own.
 */
package org.velreren.basecore.exception;

public class BaseRuntimeException extends RuntimeException implements BaseThrowable {

    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
