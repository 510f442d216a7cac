/*
 * Plain public-field holder; all three values are Strings, so isup is tested as text.
 */
package com.gx.dfttsdk.sdk.news.serverbean;

/**
 * A channel as the server lists it: {"type", "name", "isup"}; isup "1" marks a default channel.
 */
public class DfttColumn {
    public String type;
    public String name;
    public String isup;
}
