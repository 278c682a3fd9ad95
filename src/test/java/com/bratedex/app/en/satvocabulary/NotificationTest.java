/*
 * Robolectric tests that start the app, unwrap the alarm it scheduled, deliver that alarm straight
 * to DailyWordReceiver, and check the single notification it posts. openDailyWord goes one step
 * further: it takes the notification's content intent, reads the word id from it, loads that row's
 * keyword and meaning into the fields, and starts the word screen with the same intent. The tests
 * then compare the first pager page, the popup menu, flag and remember, speech, recording and
 * playback against those fields. The fields are only filled once openDailyWord has run, so any
 * check that reads them must call it first.
 */
package com.bratedex.app.en.satvocabulary;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.satvocabulary.Activity.MainActivity;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;

import util.AudioFileUtil;
import util.AudioPlayer;
import util.PreferenceHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily alarm's notification and the word screen it opens. */
public class NotificationTest extends AppTestBase {

    /**
     * Taken from the notification intent's VERB_ID extra, which falls back to 0 when the extra is
     * absent.
     */
    private int verbId;
    /**
     * Keyword and meaning of the vocabulary row whose _id is verbId, kept for comparing with the
     * screen.
     */
    private String keyword;
    private String meaning;

    /** Starts the app, fires the alarm it scheduled and returns the notification posted. */
    private Notification fireAlarm() {
        startMain();
        // The PendingIntent that MainActivity keeps is unwrapped to the plain Intent it wraps, so
        // the receiver can be called directly without waiting for an alarm to go off.
        Intent alarm = shadowOf(MainActivity.alarmIntent).getSavedIntent();
        assertEquals(DailyWordReceiver.class.getName(), alarm.getComponent().getClassName());
        // Calling onReceive by hand runs the same path the alarm would, on the test thread.
        new DailyWordReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Exactly one notification must be present even when fireAlarm runs several times in one
        // test, as in the sound-setting loop, so each delivery has to replace the earlier
        // notification rather than add a second one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Opens the notification's word screen with the intent the notification holds. */
    private ShowPhraseActivityViewpagerFromNotification openDailyWord() {
        Intent open = shadowOf(fireAlarm().contentIntent).getSavedIntent();
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), open.getComponent().getClassName());
        verbId = open.getIntExtra("VERB_ID", 0);
        // verbId is an int, so building the query by concatenation yields a plain numeric match on
        // _id.
        try (Cursor row = db().rawQuery("SELECT keyword, meaning FROM vocabulary WHERE _id = " + verbId, null)) {
            row.moveToFirst();
            keyword = row.getString(0);
            // The meaning column is read as a blob and turned into a String with the platform
            // default charset before it is compared with the screen text.
            meaning = new String(row.getBlob(1));
        }
        // The screen is started with the exact intent the notification carries, so it receives the
        // same extras.
        return start(ShowPhraseActivityViewpagerFromNotification.class, open);
    }

    /**
     * Tests read the pager's first child as the word's page.
     */
    private static View page(ShowPhraseActivityViewpagerFromNotification screen) {
        return ((ViewPager) screen.findViewById(R.id.view_pager_word_view)).getChildAt(0);
    }


    @Test
    public void dailyAlarmPostsAWordThatOpensItsScreen() {
        View page = page(openDailyWord());
        assertEquals(keyword, text(page, R.id.textView));
        assertEquals(meaning, text(page, R.id.mean));
    }

    /**
     * "1" sound and vibration, "2" sound only, "3" silent: the notification's defaults before Android 8,
     * its channel's from Android 8 on (there the channel decides and NotificationCompat drops the defaults).
     */
    @Test
    public void notificationSoundFollowsTheSetting() {
        // Entries at the same index go together; for example, i = 1 pairs setting "2" with sound
        // true and vibration false.
        String[] settings = {"3", "2", "1"};
        boolean[][] soundAndVibration = {{false, false}, {true, false}, {true, true}};
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (int i = 0; i < settings.length; i++) {
            // commit() writes synchronously, so the receiver reads the new value when fireAlarm
            // posts the next notification.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("notification_preference_updated", settings[i]).commit();
            // The channel is looked up by the id on the notification that was just posted, so each
            // setting is checked against the channel actually in use.
            NotificationChannel channel = manager.getNotificationChannel(fireAlarm().getChannelId());
            // Sound counts only when the channel's importance is at least default and a sound is
            // set; the setting string serves as the failure message.
            assertEquals(settings[i], soundAndVibration[i][0],
                    channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT && channel.getSound() != null);
            assertEquals(settings[i], soundAndVibration[i][1], channel.shouldVibrate());
        }
    }

    @Test
    public void menuSwitchesToMeaningAndHidesTheExample() {
        ShowPhraseActivityViewpagerFromNotification screen = openDailyWord();
        screen.findViewById(R.id.btnSettings).performClick();
        // Popup item 2 switches the page to show the meaning in the keyword's place.
        clickPopupItem(2);
        assertEquals(meaning, text(page(screen), R.id.textView));
        assertEquals(View.GONE, page(screen).findViewById(R.id.mean).getVisibility());

        screen.findViewById(R.id.btnSettings).performClick();
        // Popup item 6 is the choice that hides the example.
        clickPopupItem(6);
        assertEquals(View.GONE, page(screen).findViewById(R.id.tvExample).getVisibility());
        screen.findViewById(R.id.btnSettings).performClick();
        // Reopening the menu shows which items are checked, listed as "2 6".
        assertEquals("the display and example modes chosen", "2 6", checkedPopupItems());
    }

    @Test
    public void flagAndRememberToggleTheWord() {
        View page = page(openDailyWord());
        // The word id is passed along so the shared helper can check this row's stored state after
        // each toggle.
        assertTogglesFlagAndRemember(page.findViewById(R.id.imgFlagged), page.findViewById(R.id.imgRemember), verbId);
    }

    @Test
    public void speakAndRecordUseTheWord() throws Exception {
        ShowPhraseActivityViewpagerFromNotification screen = openDailyWord();
        // On opening, the screen asks for a TTS voice-data check; the test answers with PASS so
        // the speak button uses the engine.
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(screen).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        page(screen).findViewById(R.id.relativeLayout_speak).performClick();
        // The application holds the TextToSpeech instance that the screen speaks through.
        TextToSpeech tts = ((TitanApplication) RuntimeEnvironment.getApplication()).getTextToSpeech();
        assertEquals(keyword, shadowOf(tts).getLastSpokenText());

        // The permission is granted before the tap, and the assertions that follow expect the tap
        // to start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page(screen).findViewById(R.id.relativeLayout_record).performClick();
        // The AudioPlayer singleton's private recorder field is read through FlashCardTest's
        // reflection helper.
        MediaRecorder recorder = (MediaRecorder) FlashCardTest.field(AudioPlayer.class, AudioPlayer.getInstance(), "recorder");
        // The expected output file is the keyword plus ".m4a" in the app's record folder.
        File file = new File(AudioFileUtil.getRecordDir(screen), keyword + ".m4a");
        assertEquals(file.getAbsolutePath(), shadowOf(recorder).getOutputPath());
        // A second tap on the same button releases the recorder and puts back the mic icon.
        page(screen).findViewById(R.id.relativeLayout_record).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals("a second tap stops recording", R.drawable.ic_mic_24dp, FlashCardTest.iconOf(page(screen), R.id.audioRecordImage));
    }

    @Test
    public void playInMeaningModePlaysTheWordsRecording() throws Exception {
        // The display setting is stored before the screen opens, so the page starts in meaning
        // mode.
        PreferenceHelper.putInt(RuntimeEnvironment.getApplication(), "pref_display_lang", 1);
        ShowPhraseActivityViewpagerFromNotification screen = openDailyWord();
        // FlashCardTest supplies the recording file for this keyword, which the audio button is
        // expected to play.
        File file = FlashCardTest.recordingOf(keyword);
        page(screen).findViewById(R.id.relativeLayout_audio).performClick();
        FlashCardTest.assertPlaying(file);
        // Advancing the main looper by 1100 ms lets the timed UI update run, after which the
        // speaker icon is shown again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.ic_volume_up_24dp_white, FlashCardTest.iconOf(page(screen), R.id.speakerInButtonn));
    }
}
