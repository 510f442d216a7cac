/*
 * Stand-in for the com.yicen.ttkb library (Ghwl), which no registry serves.
 * init only writes a debug log line with what it was given and returns; nothing is loaded or started.
 */
package com.yicen.ttkb;

import android.content.Context;
import android.util.Log;

public class Ghwl {

    public static void init(Context context, String file, String name, String channel) {
        Log.d("Ghwl", "init " + file + " " + name + " " + channel);
    }
}
