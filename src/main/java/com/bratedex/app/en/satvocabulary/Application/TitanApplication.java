package com.bratedex.app.en.satvocabulary.Application;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;

/** The app's Application: gives the app context to code without one and holds the shared TextToSpeech. */
public class TitanApplication extends Application {

    private static TitanApplication instance;
    private TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(TextToSpeech textToSpeech) {
        this.textToSpeech = textToSpeech;
    }
}
