/*
 * All three values are Strings, so status and code are compared as text.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

/**
 * Server answer of an operation or report: {"status", "code", "msg"}.
 */
public class DfttStateAndMsg {
    public String status;
    public String code;
    public String msg;
}
