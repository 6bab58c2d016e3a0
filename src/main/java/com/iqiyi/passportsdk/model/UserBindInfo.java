/*
 * Plain holder for the binding reply: code and msg give the result, and the content fields are the
 * texts to show.
 */
package com.iqiyi.passportsdk.model;

/**
 * The server's answer about a third-party account's phone binding, with the guide texts to show.
 */
public class UserBindInfo {
    public String code;
    public String msg;
    public String privilegeContent;
    public String chooseContent;
    public String acceptNotice;
    public String bindType;
}
