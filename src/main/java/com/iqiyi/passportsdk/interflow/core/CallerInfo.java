/*
 * Holds only the partner app's icon URL for the authorization page.
 */
package com.iqiyi.passportsdk.interflow.core;

/**
 * A partner app known to the passport: its icon for the authorization page.
 */
public class CallerInfo {
    public String iconUrl;
}
