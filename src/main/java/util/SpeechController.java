/*
 * Keeps one lazily created instance whose stop call halts whatever the application-wide
 * text-to-speech engine is saying.
 */
package util;

import android.speech.tts.TextToSpeech;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

/** Stops the shared TextToSpeech held by TitanApplication. */
public class SpeechController {

    private static SpeechController instance;

    public static synchronized SpeechController getInstance() {
        if (instance == null)
            instance = new SpeechController();
        return instance;
    }

    public void stop() {
        TextToSpeech tts = ((TitanApplication) TitanApplication.getAppContext()).getTextToSpeech();
        // The application may hold no engine yet; then stop does nothing.
        if (tts != null)
            tts.stop();
    }
}
