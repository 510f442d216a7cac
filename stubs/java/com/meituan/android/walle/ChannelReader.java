/*
 * Stand-in for the walle channel library's ChannelReader, which no registry serves. It reads the channel the way the APK
 * format allows: the APK Signing Block (just before the ZIP central directory) holds id/value pairs, and the pair with id
 * 0x71777777 holds a JSON object such as {"channel":"xiaomi"}. Null when the file has no such block or cannot be read.
 */
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        Map<String, String> map = getMap(apk);
        // The extras map passed here still holds the "channel" key, unlike walle's ChannelReader,
        // which removes that key before building ChannelInfo, so there getExtraInfo carries only
        // the other pairs.
        return map == null ? null : new ChannelInfo(map.get("channel"), map);
    }

    public static Map<String, String> getMap(File apk) {
        try {
            String json = readBlock(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(File apk) throws IOException {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 0xffff + 22);
            byte[] end = new byte[tail];
            file.seek(length - tail);
            file.readFully(end);
            ByteBuffer buffer = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (buffer.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = buffer.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirectory < 24) {
                return null;
            }
            byte[] footer = new byte[24];
            file.seek(centralDirectory - 24);
            file.readFully(footer);
            ByteBuffer foot = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(footer, 8, 16, "US-ASCII"))) {
                return null;
            }
            long blockSize = foot.getLong(0);
            long pairsStart = centralDirectory - blockSize - 8 + 8;
            long pairsEnd = centralDirectory - 24;
            if (blockSize < 24 || pairsStart < 0) {
                return null;
            }
            byte[] pairs = new byte[(int) (pairsEnd - pairsStart)];
            file.seek(pairsStart);
            file.readFully(pairs);
            ByteBuffer p = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (p.remaining() >= 12) {
                long size = p.getLong();
                int id = p.getInt();
                int valueSize = (int) (size - 4);
                if (valueSize < 0 || valueSize > p.remaining()) {
                    return null;
                }
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueSize];
                    p.get(value);
                    return new String(value, "UTF-8");
                }
                p.position(p.position() + valueSize);
            }
            return null;
        }
    }
}
