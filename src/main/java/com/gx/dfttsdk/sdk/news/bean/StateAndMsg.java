/*
 * Pairs a result code with a message as plain text, both null until set.
 */
package com.gx.dfttsdk.sdk.news.bean;

/**
 * Result code and message of an operation.
 */
public class StateAndMsg {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
