/*
 * Stand-in for the iFlytek speech SDK's synthesis listener (SynthesizerListener), which no
 * registry serves: the callbacks the app implements. SpeechSynthesizer calls them on the main
 * thread; onCompleted gets null when the text was spoken to the end.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
