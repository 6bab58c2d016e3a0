/*
 * Holds the parsed accounts in response order; the check sets hasMultiAccount, which is true only
 * when more than one account came back.
 */
package com.iqiyi.passportsdk.multiaccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of the check for the number's accounts on this device.
 */
public class MultiAccountResult {
    public boolean hasMultiAccount;
    public List<Account> accounts = new ArrayList<>();

    public static class Account {
        public String name;
        public String phone;
        public String token;
    }
}
