package callback;

/** Called when a piece of audio (speech or a recording) has finished. */
public interface SimpleCallback {
    void onDone();
}
