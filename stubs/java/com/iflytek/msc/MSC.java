/*
 * Stand-in for the iFlytek speech SDK's native-library holder (MSC), which no registry serves.
 * The app loads the speech library itself and then sets the private flag "a" by reflection to
 * say it is loaded; the stand-in keeps that flag. Speaking goes through the platform
 * TextToSpeech (see com.iflytek.cloud.SpeechSynthesizer) and needs no native library.
 */
package com.iflytek.msc;

public class MSC {

    /** Whether the native speech library has been loaded. */
    private static boolean a = false;
}
