/*
 * Plays a keyword's voice recording from the app's records folder, keeping at most one MediaPlayer
 * in static state together with that playback's callback. Starting a new playback, the end of the
 * audio, a player error and a failed setup all go through stopAudio, which releases the player and
 * calls the pending callback once. It also gives the folder and the file names that
 * AudioFileFilter matches, and hides the soft keyboard.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import callback.SimpleCallback;

public class AudioFileUtil {

    /** Every recording is named keyword + this extension (AudioPlayer writes MPEG-4/AAC). */
    static final String AUDIO_EXTENSION = ".m4a";

    private static MediaPlayer mediaPlayer;
    private static SimpleCallback playDone;

    public static File getRecordDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), Constants.RECORD_DIR);
        // mkdirs runs on every call so the folder exists before a file is read or written there.
        // Its result is ignored, since an existing folder also returns false.
        dir.mkdirs();
        return dir;
    }

    public static String getFileName(String keyword) {
        return keyword + AUDIO_EXTENSION;
    }

    /** Plays the keyword's recording; done.onDone() runs when it ends or cannot be played. */
    public static void playAudio(String keyword, final SimpleCallback done, Activity activity) {
        // Ends any earlier playback first. A different pending callback is told onDone before the
        // new one starts; the same callback passed again is not, so it hears only one onDone.
        stopAudio(done);
        playDone = done;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and error both end in stopAudio(null), so the pending callback always
                // gets its onDone.
                stopAudio(null);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopAudio(null);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(new File(getRecordDir(activity), getFileName(keyword)).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable file throws here, and the callback gets onDone at once.
            stopAudio(null);
        }
    }

    /** Releases the player and tells its callback, unless that callback is the one starting anew. */
    private static void stopAudio(SimpleCallback next) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        SimpleCallback done = playDone;
        playDone = null;
        if (done != null && done != next) {
            done.onDone();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
