package com.velreren.security.fingerprint.request;

/**
 * Parsed result from fingerprint response data
 *
 */
public abstract class ParsedResult {

}
