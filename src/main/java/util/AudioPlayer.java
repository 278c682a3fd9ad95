/*
 * Runs one voice recording at a time through a single instance. record stops any earlier session,
 * starts the MediaRecorder into the given file, then starts the speech recognizer and a
 * main-thread timeout that calls stop. stop removes the timeout, destroys the recognizer and
 * releases the recorder, then clears the callback before calling its onDone. A transcript can
 * therefore reach onResult only while the session runs, never after onDone.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;

import callback.TranscriptionCallback;

/**
 * The mic button: records the user's voice into a file for at most the "pref_maxrecord_timeSAT"
 * seconds while the speech recognizer listens; the recognized text goes to onResult, and onDone runs
 * once when the recording ends.
 */
public class AudioPlayer {

    /**
     * Created lazily without locking.
     */
    private static AudioPlayer instance;

    private MediaRecorder recorder;
    private SpeechRecognizer recognizer;
    private Handler handler;
    private TranscriptionCallback callback;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void record(Context context, File file, final TranscriptionCallback callback) {
        // Ending the previous session fires the old callback's onDone; the new callback is stored
        // only afterwards, so it is not told.
        stop();
        this.callback = callback;

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MPEG_4 with AAC matches the ".m4a" name that AudioFileUtil gives every recording.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If prepare or start fails, stop releases the recorder and calls onDone at once; no
            // recognizer or timeout is started.
            stop();
            return;
        }

        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts != null && !texts.isEmpty()) {
                    // Only the first, most likely hypothesis is passed on; an empty or missing
                    // result sends nothing.
                    callback.onResult(texts.get(0));
                }
            }

            // Errors are left alone: the recording goes on without a transcript.
            @Override public void onError(int error) { }
            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);

        // Defaults to 7 seconds, which becomes a 7000 ms delay; the product is computed as a long.
        int seconds = PreferenceHelper.getInt(context, "pref_maxrecord_timeSAT", 7);
        // The main looper makes the timeout call stop on the main thread whichever thread ran
        // record.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, seconds * 1000L);
    }

    /** Ends the current recording (and the recognizer); its callback's onDone runs once. */
    public void stop() {
        if (handler != null) {
            // Drops the pending timeout. Otherwise the old session's timer would later call stop
            // on this shared instance and cut short a newer recording.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() has no data to write; the recorder is released anyway.
            }
            recorder.release();
            recorder = null;
        }
        if (callback != null) {
            // Cleared before onDone runs, so a second stop, or a record started from inside
            // onDone, cannot call it again.
            TranscriptionCallback done = callback;
            callback = null;
            done.onDone();
        }
    }
}
