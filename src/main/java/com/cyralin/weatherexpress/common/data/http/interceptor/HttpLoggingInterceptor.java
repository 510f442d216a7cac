package com.cyralin.weatherexpress.common.data.http.interceptor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

import okio.Buffer;

/**
 * desc : OkHttp interceptor with a configurable {@link Level}.
 * <p>
 * <p>Example:</p>
 * <pre>{@code
 * OkHttpClient client = new OkHttpClient.Builder()
 * .addInterceptor(new HttpLoggingInterceptor()
 * .setLevel(Level.HEADERS))
 * .build();
 * }</pre>
 */
public final class HttpLoggingInterceptor implements Interceptor {

    /**
     * Charset used when decoding logged bodies as text.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,

        BASIC,

        HEADERS,

        BODY
    }

    public interface Logger {
        void log(String message);
    }

    public HttpLoggingInterceptor() {
        this(null);
    }

    /**
     * The given logger is not used.
     */
    public HttpLoggingInterceptor(Logger logger) {
        // default do nothing
    }

    /**
     * Volatile so a level set on one thread is seen by requests running on OkHttp's worker
     * threads.
     */
    private volatile Level level = Level.NONE;

    /**
     * Change the level of this interceptor.
     *
     * @param level .
     * @return Return the Interceptor of setLevel.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is rejected rather than treated as NONE, so getLevel never returns null.
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    /**
     * get level
     */
    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }

    /**
     * Samples at most the first 64 bytes and 16 code points, so large bodies cost the same. Any
     * control character other than whitespace marks the buffer as binary. A multi-byte sequence
     * cut off at the 64-byte boundary throws EOFException and also counts as binary.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean isBodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" in any letter case means the body is sent as is.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
