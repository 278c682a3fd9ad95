/*
 * Robolectric tests of MainActivity: the entry list that launches each screen, the repeating
 * daily-word alarm scheduled on start, and the search box that opens a word's card. Entries are
 * clicked through the package-visible clickEntry, and started intents are read from the activity's
 * shadow instead of being run, except where follow() starts one. Alarm checks use the shadow of
 * the application's AlarmManager and compare against MainActivity's static alarmManager and
 * alarmIntent.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.en.satvocabulary.Activity.InfoActivity;
import com.bratedex.app.en.satvocabulary.Activity.MainActivity;
import com.bratedex.app.en.satvocabulary.Activity.PracticeHomeActivity;
import com.bratedex.app.en.satvocabulary.Activity.ReviewActivity;
import com.bratedex.app.en.satvocabulary.Activity.SettingActivity;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.Activity.YourRecordFilesActivity;
import com.bratedex.app.en.satvocabulary.Activity.YourWordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's entries and daily alarm, and the search box. */
public class StartTest extends AppTestBase {

    /**
     * Position of the all-words entry: seven screen entries come before it, and after it comes one
     * entry per letter from A to Z.
     */
    static final int ALL_WORDS = 7;

    static void clickEntry(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.entryList);
        // The item click is made with no row view, only the position and the adapter's id for it.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    private static void search(MainActivity main, String word) {
        ((EditText) main.findViewById(R.id.searchEditText)).setText(word);
        main.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void entriesOpenTheirScreensAndStartSchedulesTheDailyWord() {
        Calendar now = Calendar.getInstance(); // the set time, passed by now: its seconds are 0
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "pref_alarm_timeSAT",
                now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        MainActivity main = startMain();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(now.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(now.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        // The trigger has the same hour and minute but must lie after now, which puts it on the
        // next day.
        assertTrue("first trigger is tomorrow, not at once", at.after(now));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm uses the same PendingIntent that MainActivity exposes, which is why
        // cancel(alarmIntent) below can remove it.
        assertEquals(MainActivity.alarmIntent, alarm.operation);

        // Screens in entry order, positions 0 to 6.
        Class<?>[] screens = {ReviewActivity.class, PracticeHomeActivity.class, YourWordActivity.class,
                YourRecordFilesActivity.class, SettingActivity.class, InfoActivity.class, AdsLearnEnglishActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickEntry(main, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        clickEntry(main, ALL_WORDS);
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), all.getComponent().getClassName());
        assertEquals(3, all.getIntExtra("REQUEST_FROM", 0));
        assertEquals("*", all.getStringExtra("GROUP_LETTER"));
        // Letter entries start just after ALL_WORDS, so Z sits at 7 + 1 + 25 = 33.
        clickEntry(main, ALL_WORDS + 1 + 'Z' - 'A');
        assertEquals("Z", shadowOf(main).getNextStartedActivity().getStringExtra("GROUP_LETTER"));
    }

    @Test
    public void alarmRepeatsFrequencyTimesADayAndNotAtAllWhenDisabled() {
        // The frequency is read from the default shared preferences; commit() makes it visible
        // before MainActivity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("notification_preference_updated_frequency", "3").commit();
        startMain();
        assertEquals(AlarmManager.INTERVAL_DAY / 3, alarms().getNextScheduledAlarm().getIntervalMs());

        // The alarm from the first start is cancelled by hand so the check below judges the second
        // start alone.
        MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "pref_enable_alrarmSAT", false);
        // With the enable flag false, starting again must schedule nothing at all.
        startMain();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void searchOpensTheWordsCard() {
        MainActivity main = startMain();
        search(main, "abate");
        ShowPhraseActivityViewpager card = follow(main, ShowPhraseActivityViewpager.class);
        // A search opens the card with REQUEST_FROM 2 and the found word's id, 1 for abate.
        assertEquals(2, card.getIntent().getIntExtra("REQUEST_FROM", 0));
        assertEquals(1, card.getIntent().getIntExtra("VERB_ID", 0));
        assertEquals("abate", ((TextView) FlashCardTest.page(card).findViewById(R.id.phraseTextView)).getText().toString());
    }

    @Test
    public void searchIgnoresCaseAndRejectsUnknownWords() {
        MainActivity main = startMain();
        // Uppercase input still finds abate, id 1.
        search(main, "ABATE");
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("VERB_ID", 0));

        // Earlier intents are cleared so the null check below sees only what the unknown word
        // started.
        shadowOf(main).clearNextStartedActivities();
        search(main, "zebra");
        assertNull(shadowOf(main).getNextStartedActivity());
        // An unknown word starts nothing and shows a toast that names it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("zebra"));
    }
}
