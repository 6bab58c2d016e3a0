/*
 * Generic envelope for one API reply, filled through setters and read through getters; success
 * depends on the code alone.
 */
package com.velreren.papaqi.http.entity;

/**
 * One answer of the app's API: code ("A00000" is success), message, the parsed data and, where
 * the server sends one, its clock (timestamp).
 */
public class ApiResponse<T> {
    private String code;
    private String message;
    private T data;
    private String timestamp;

    public boolean isSuccess() {
        // Comparing from the literal makes a null code count as failure rather than throw
        // NullPointerException.
        return "A00000".equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Typed only by the caller's T; nothing here checks that the stored object really has that
     * type.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
