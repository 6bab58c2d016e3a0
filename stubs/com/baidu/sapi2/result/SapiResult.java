package com.baidu.sapi2.result;

/**
 * Stand-in for the Baidu account SDK's request result.
 */
public class SapiResult {

    public int resultCode;
}
