/*
 * Plain holder for the verify center's start reply. token and secondToken are kept exactly as the
 * server sent them.
 */
package com.iqiyi.passportsdk.bean;

import java.util.List;

/**
 * The verify center's start: which captcha it asks for and its tokens, or the message.
 */
public class VerifyCenterInitResult {
    public String code;
    public String msg;
    public String captchaType;
    public List<String> availableCaptchaList;
    public String token;
    public String secondToken;
    public String content;
    public String serviceNum;
}
