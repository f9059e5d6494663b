package com.ixlerel.swaengdictionary.Utility;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads text aloud in English through Android's TextToSpeech.
 */
public class TextToVoice {
    private TextToSpeech textToSpeech;

    public void init(Context context) {
        // The engine starts asynchronously. The language is set only after onInit reports success;
        // until then none has been set here.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    // Each call replaces whatever is still being spoken.
    public void initQueue(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    // Releases the speech engine that init started.
    public void shutdown() {
        // init must have run first. Speaking again afterwards needs a new init.
        textToSpeech.shutdown();
    }
}
