/*
 * Stand-in for the iFlytek speech SDK's set-up entry (SpeechUtility), which no registry serves.
 * It keeps the parameters the app passes (e.g. "appid=..."); no speech service account is used,
 * since SpeechSynthesizer speaks through the platform TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public String getParams() {
        return params;
    }
}
