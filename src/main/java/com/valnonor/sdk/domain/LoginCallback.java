/*
 * Plain public fields with no checks, set and read directly.
 */
package com.valnonor.sdk.domain;

/**
 * The login handed to the game.
 */
public class LoginCallback {
    public String username;
    public String loginTime;
    public String sign;
}
