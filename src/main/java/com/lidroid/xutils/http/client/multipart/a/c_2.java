/*
 * Extends d with three operations: writing to an OutputStream, which may throw IOException, taking
 * an a_2 header, and returning a String.
 */
package com.lidroid.xutils.http.client.multipart.a;

import com.lidroid.xutils.http.client.multipart.f.a_2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Multi-part content for a message.
 */
public interface c_2 extends d {

    void a(OutputStream out) throws IOException;

    void a(a_2 header);
    
    String d();
}
