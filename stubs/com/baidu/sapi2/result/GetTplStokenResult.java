package com.baidu.sapi2.result;

import java.util.Map;

/**
 * Stand-in for the Baidu account SDK's stoken result: stokens by tpl.
 */
public class GetTplStokenResult extends SapiResult {

    /** resultCode when no account is signed in. */
    public static final int ERROR_NOT_SIGNED_IN = -1;

    public Map<String, String> tplStokenMap;
}
