/*
 * Gson fills this reply by field name in ApiClient; the fields are private with no setters, so
 * renaming one breaks its mapping to the JSON key.
 */
package com.valnonor.sdk.domain;

/**
 * A plain reply: a is 1 on success, b the server's message, code the result code of some calls.
 */
public class AbResult {
    private int a;
    private String b;
    private String code;

    public int getA() { return a; }
    public String getB() { return b; }
    public String getCode() { return code; }
}
