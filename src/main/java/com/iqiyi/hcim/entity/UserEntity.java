/*
 * Two public statics that any code in the process may read or overwrite.
 */
package com.iqiyi.hcim.entity;

/**
 * The user id this process last logged in with.
 */
public class UserEntity {
    public static String uid;
    public static long userID;
}
