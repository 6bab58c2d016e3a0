/*
 * Wraps the type of a login that waits for the user's confirmation; LoginManager keeps the current
 * one.
 */
package com.iqiyi.passportsdk.login;

/**
 * Holds the state of a login waiting for the user's confirmation.
 */
public class LoginStateHolder {

    /** A login asked for from another device: type 2 a TV, 3 a PC, else a phone. */
    public static class LoginState {
        public int type;

        public LoginState(int type) {
            this.type = type;
        }
    }
}
