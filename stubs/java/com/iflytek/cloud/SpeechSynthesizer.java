/*
 * Stand-in for the iFlytek speech SDK's synthesizer (SpeechSynthesizer), which no registry serves.
 * It hands the text on to the platform android.speech.tts.TextToSpeech and reports to the app's
 * SynthesizerListener on the main thread: onSpeakBegin when speaking starts, onSpeakProgress as
 * words are reached, onCompleted(null) at the end or onCompleted(error) when the engine fails.
 * Parameters: "speed" (0-100, 50 = normal rate) and "volume" (0-100) are applied; the others the
 * app sets (voice_name, engine_type, request_audio_focus) are kept only.
 * As with the SDK there is one synthesizer at a time: createSynthesizer returns it until destroy().
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Error code for a text-to-speech engine that could not start or failed while speaking. */
    public static final int ERROR_ENGINE = 20001;

    private static SpeechSynthesizer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private final TextToSpeech tts;
    private InitListener initListener;

    private boolean ready = false;
    private boolean initFailed = false;
    private boolean speaking = false;
    private int utteranceCount = 0;
    private String currentUtterance;
    private String currentText;
    private SynthesizerListener currentListener;
    private String pendingText;

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (instance == null) {
            instance = new SpeechSynthesizer(context.getApplicationContext(), listener);
        } else if (listener != null) {
            instance.reportInit(listener);
        }
        return instance;
    }

    private SpeechSynthesizer(Context context, InitListener listener) {
        this.initListener = listener;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineReady(status == TextToSpeech.SUCCESS);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new ProgressListener());
    }

    private void onEngineReady(boolean success) {
        ready = success;
        initFailed = !success;
        if (initListener != null) {
            initListener.onInit(success ? 0 : ERROR_ENGINE);
            initListener = null;
        }
        String text = pendingText;
        pendingText = null;
        if (text != null) {
            if (success) {
                speakNow(text);
            } else {
                fail(currentUtterance, "text-to-speech engine unavailable");
            }
        }
    }

    private void reportInit(final InitListener listener) {
        if (ready || initFailed) {
            final boolean ok = ready;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ok ? 0 : ERROR_ENGINE);
                }
            });
        } else {
            initListener = listener;
        }
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Returns nothing here, and failures reach the listener only, through onCompleted; the SDK's
     * startSpeaking returns an error code, 0 on success.
     */
    public void startSpeaking(String text, SynthesizerListener listener) {
        currentListener = listener;
        currentUtterance = "utterance-" + (++utteranceCount);
        currentText = text == null ? "" : text;
        speaking = true;
        if (ready) {
            speakNow(currentText);
        } else if (initFailed) {
            fail(currentUtterance, "text-to-speech engine unavailable");
        } else {
            pendingText = currentText;
        }
    }

    /**
     * The text goes straight to the platform engine, so onBufferProgress is never called, unlike
     * the SDK, which reports buffering progress while it synthesizes.
     */
    private void speakNow(String text) {
        tts.setSpeechRate(number("speed", 50) / 50f);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, currentUtterance) != TextToSpeech.SUCCESS) {
            fail(currentUtterance, "text-to-speech engine refused the text");
        }
    }

    private int number(String key, int defaultValue) {
        try {
            return Integer.parseInt(parameters.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * There is no pauseSpeaking or resumeSpeaking here as there is in the SDK, so onSpeakPaused
     * and onSpeakResumed are never called.
     */
    public void stopSpeaking() {
        pendingText = null;
        currentUtterance = null;
        speaking = false;
        tts.stop();
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void destroy() {
        stopSpeaking();
        currentListener = null;
        tts.shutdown();
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Runs on the main thread; ignores results of an utterance that was stopped or replaced. */
    private void fail(final String utteranceId, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (utteranceId == null || !utteranceId.equals(currentUtterance)) {
                    return;
                }
                speaking = false;
                SynthesizerListener listener = currentListener;
                if (listener != null) {
                    listener.onCompleted(new SpeechError(ERROR_ENGINE, description));
                }
            }
        });
    }

    private class ProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(final String utteranceId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SynthesizerListener listener = currentListener;
                    if (utteranceId.equals(currentUtterance) && listener != null) {
                        listener.onSpeakBegin();
                    }
                }
            });
        }

        @Override
        public void onRangeStart(final String utteranceId, final int start, final int end, int frame) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SynthesizerListener listener = currentListener;
                    if (utteranceId.equals(currentUtterance) && listener != null && currentText.length() > 0) {
                        listener.onSpeakProgress(end * 100 / currentText.length(), start, end);
                    }
                }
            });
        }

        @Override
        public void onDone(final String utteranceId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!utteranceId.equals(currentUtterance)) {
                        return;
                    }
                    speaking = false;
                    SynthesizerListener listener = currentListener;
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            fail(utteranceId, "text-to-speech failed");
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            fail(utteranceId, "text-to-speech failed (" + errorCode + ")");
        }
    }
}
