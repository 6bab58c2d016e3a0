package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * A user's uploaded-content profile, carried by a view object.
 */
public class UgcInfo implements Serializable {
}
