/*
 * Stand-in for the xUtils library's multipart content descriptor (obfuscated name d), which no registry serves and which
 * the multipart content interface c_2 extends. Nothing in the app calls any of its members, so it declares none.
 */
package com.lidroid.xutils.http.client.multipart.a;

public interface d {
}
