/*
 * Collects text lines posted as what-0 messages into the static sLog buffer, one line per message;
 * any other message code is ignored.
 */
package com.cyralin.weatherexpress.business.notify;

import android.os.Handler;
import android.os.Message;

public class LogHandler extends Handler {

    public static StringBuilder sLog = new StringBuilder();

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                sLog.append((String) msg.obj).append("\n");
                break;

            default:
                break;
        }
    }
}
