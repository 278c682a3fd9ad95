/*
 * Tests the flash-card pager opened from the launcher's list, both for all words and for a single
 * letter. Helpers find the page the pager shows by matching a child's left edge to the scroll
 * offset, and they read image resource ids through drawable shadows. The recorder and player are
 * private, so they are reached by reflection to check what they hold. Recording files are created
 * in the app's record directory and registered with the MediaPlayer shadow so that playback has a
 * duration. Each test opens the cards fresh and checks texts, visibilities, started intents and
 * icons after each tap.
 */
package com.bratedex.app.en.satvocabulary;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import util.AudioFileUtil;
import util.AudioPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flash cards of all words or a letter, their menu, flag/remember, speak, record, play. */
public class FlashCardTest extends AppTestBase {

    /** The page the pager shows now (the child at the pager's scroll position). */
    static View page(ShowPhraseActivityViewpager card) {
        ViewPager pager = card.findViewById(R.id.view_pager);
        // The pager keeps neighbouring pages as children too, so the current one is the child
        // whose left edge equals scrollX. For example, with pages w wide and no margin, page 2
        // starts at 2w, which is where scrollX sits after showing it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no current page");
    }


    private static int shown(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    static int iconOf(View page, int id) {
        // Returns the drawable resource id the image was created from, for comparing with
        // R.drawable ids; the view must be an ImageView.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ShowPhraseActivityViewpager openCards(int entry) {
        // entry is a launcher list position: StartTest.ALL_WORDS opens all words, and the next
        // positions are one letter each, starting from A.
        return fromMain(entry, ShowPhraseActivityViewpager.class);
    }

    static Object field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones; pass
        // null as owner for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The keyword's recording file, registered with the MediaPlayer shadow as a 1 s sound. */
    static File recordingOf(String keyword) throws Exception {
        // The name is the keyword plus .m4a, the same file the recorder writes, for example
        // abate.m4a.
        File file = new File(AudioFileUtil.getRecordDir(RuntimeEnvironment.getApplication()), keyword + ".m4a");
        // createNewFile returns false when the file already exists, which makes the test fail
        // instead of reusing an earlier recording.
        assertTrue(file.createNewFile());
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay, so playback
        // completes after one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    /** Checks that the app's player is playing the given file. */
    static void assertPlaying(File file) throws Exception {
        // The player is a static field of AudioFileUtil, hence the null owner; it stays null until
        // something has played.
        MediaPlayer mediaPlayer = (MediaPlayer) field(AudioFileUtil.class, null, "mediaPlayer");
        assertNotNull("nothing plays", mediaPlayer);
        ShadowMediaPlayer player = shadowOf(mediaPlayer);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void allWordsAndOneLetterShowWordMeaningAndExample() {
        // The all-words order starts at abate, so the first page shows its meaning and example.
        View first = page(openCards(StartTest.ALL_WORDS));
        assertEquals("abate", text(first, R.id.phraseTextView));
        assertEquals("to become less strong or intense", text(first, R.id.phraseTextViewMeaning));
        assertEquals("The storm did not abate until the next morning.", text(first, R.id.phraseTextViewExample));

        // ALL_WORDS + 1 + 2: letters follow the all-words entry with A first, so C is three places
        // after it.
        ShowPhraseActivityViewpager letterC = openCards(StartTest.ALL_WORDS + 1 + 'C' - 'A');
        ViewPager pager = letterC.findViewById(R.id.view_pager);
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumping without animation and then idling lets the pager lay out that page before
            // page() looks for it.
            pager.setCurrentItem(i, false);
            idle();
            words.add(text(page(letterC), R.id.phraseTextView));
        }
        assertEquals(Arrays.asList("candid", "capricious", "censure", "conundrum"), words);
    }

    @Test
    public void menuSwitchesWordMeaningAndExample() {
        ShowPhraseActivityViewpager card = openCards(StartTest.ALL_WORDS);
        card.findViewById(R.id.menuButton).performClick();
        // Item 2 puts the meaning where the word was and hides the meaning line, leaving its
        // reveal icon visible.
        clickPopupItem(2);
        View page = page(card);
        assertEquals("to become less strong or intense", text(page, R.id.phraseTextView));
        assertEquals(View.GONE, shown(page, R.id.phraseTextViewMeaning));
        assertEquals(View.VISIBLE, shown(page, R.id.showMeaningImageView));

        card.findViewById(R.id.menuButton).performClick();
        // Item 1 brings back the word display.
        clickPopupItem(1);
        assertEquals("abate", text(page(card), R.id.phraseTextView));

        card.findViewById(R.id.menuButton).performClick();
        // Item 6 hides both the example and its reveal icon.
        clickPopupItem(6);
        assertEquals(View.GONE, shown(page(card), R.id.phraseTextViewExample));
        assertEquals(View.GONE, shown(page(card), R.id.showExampleImageView));

        card.findViewById(R.id.menuButton).performClick();
        assertEquals("the display and example modes chosen", "1 6", checkedPopupItems());
        // Item 7 hides the example but keeps a reveal icon that brings it back when tapped.
        clickPopupItem(7);
        page = page(card);
        assertEquals(View.GONE, shown(page, R.id.phraseTextViewExample));
        page.findViewById(R.id.showExampleImageView).performClick();
        assertEquals(View.VISIBLE, shown(page, R.id.phraseTextViewExample));

        card.findViewById(R.id.menuButton).performClick();
        // Item 5 shows the example outright, with no reveal icon.
        clickPopupItem(5);
        assertEquals(View.VISIBLE, shown(page(card), R.id.phraseTextViewExample));
        assertEquals(View.GONE, shown(page(card), R.id.showExampleImageView));
    }

    @Test
    public void flagAndRememberToggleTheWordAndRememberOpensItsScreen() {
        ShowPhraseActivityViewpager card = openCards(StartTest.ALL_WORDS);
        View page = page(card);
        // Word id 1 is abate; the flag and remember toggles are each checked in the database
        // twice, on and then off.
        assertTogglesFlagAndRemember(page.findViewById(R.id.flagImageButton), page.findViewById(R.id.rememberImageView), 1);

        // With all words shown, the intent carries word id 1, REQUEST_FROM 3, list position 0 and
        // "*" as the letter group.
        page.findViewById(R.id.rememberButton).performClick();
        Intent remember = shadowOf(card).getNextStartedActivity();
        assertEquals(ActivityRememberWord.class.getName(), remember.getComponent().getClassName());
        assertEquals(1, remember.getIntExtra("VERB_ID", 0));
        assertEquals(3, remember.getIntExtra("REQUEST_FROM", 0));
        assertEquals(0, remember.getIntExtra("LISTPOSITION", -1));
        assertEquals("*", remember.getStringExtra("GROUP_LETTER"));
    }

    @Test
    public void speakAsksForTheEngineThenSpeaksTheWord() {
        ShowPhraseActivityViewpager card = openCards(StartTest.ALL_WORDS);
        // Without an engine, the first tap starts the voice-data check for a result instead of
        // speaking.
        page(card).findViewById(R.id.btnPlay).performClick();
        Intent check = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());

        // A passing result creates the application's engine; only the second tap actually speaks.
        shadowOf(card).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ((TitanApplication) RuntimeEnvironment.getApplication()).getTextToSpeech();
        assertNotNull(tts);
        page(card).findViewById(R.id.btnPlay).performClick();
        assertEquals("abate", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void micRecordsIntoTheWordsFileAndShowsWhatWasHeard() throws Exception {
        // Granted beforehand, so the mic tap records instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View page = page(openCards(StartTest.ALL_WORDS));
        page.findViewById(R.id.btnMic).performClick();
        idle();
        // recorder is a private field of the AudioPlayer instance, read to check which file it
        // writes to.
        MediaRecorder recorder = (MediaRecorder) field(AudioPlayer.class, AudioPlayer.getInstance(), "recorder");
        File file = new File(AudioFileUtil.getRecordDir(RuntimeEnvironment.getApplication()), "abate.m4a");
        assertEquals(file.getAbsolutePath(), shadowOf(recorder).getOutputPath());

        Bundle heard = new Bundle();
        // Delivers a recognition result as if "a bait" had been heard; the heard text then shows
        // in the status view.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("a bait")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("a bait", text(page, R.id.text_status));

        // A second tap releases the recorder and sets the record icon back to play.
        page.findViewById(R.id.btnMic).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals("a second tap stops recording", R.drawable.play_icon, iconOf(page, R.id.buttonRecord));
    }

    @Test
    public void playbackNeedsARecordingAndResetsItsIconWhenDone() throws Exception {
        View page = page(openCards(StartTest.ALL_WORDS));
        // With no recording file yet, playback only shows a toast.
        page.findViewById(R.id.btnPlayback).performClick();
        assertEquals("Please record your voice!", ShadowToast.getTextOfLatestToast());

        File file = recordingOf("abate");
        page.findViewById(R.id.btnPlayback).performClick();
        assertPlaying(file);
        assertEquals(R.drawable.stop_icon, iconOf(page, R.id.buttonPlayBack));
        // Advancing 1100 ms passes the registered 1000 ms duration, so completion fires and the
        // icon goes back to play.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.play, iconOf(page, R.id.buttonPlayBack));
    }
}
