/*
 * Stand-in for the xUtils library's multipart header type (obfuscated name a_2), which no registry serves and which the
 * multipart content interface c_2 takes as a parameter. Nothing in the app calls any of its members, so it has none.
 */
package com.lidroid.xutils.http.client.multipart.f;

public class a_2 {
}
