package callback;

/** A voice recording's outcome: the text the speech recognizer heard, then the end of the recording. */
public interface TranscriptionCallback {
    void onDone();

    void onResult(String text);
}
