/*
 * Robolectric tests of the settings screen, opened from launcher entry 4, and of the dark theme
 * across the app's screens. Summaries are read from SettingsFragment, found by its fragment tag,
 * and the daily-word alarm is checked through the shadow of MainActivity's static alarmManager,
 * where alarm() insists on exactly one scheduled alarm after each change. List picks go through
 * choose(), which runs the change listener before storing the value, and time picks go through the
 * real TimePickerDialog and its OK button. The dark-theme test starts each screen with the extras
 * the app sends, checks its theme and background, then inflates every layout file found in the
 * source tree.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.en.satvocabulary.Activity.MainActivity;
import com.bratedex.app.en.satvocabulary.Activity.PracticeHomeActivity;
import com.bratedex.app.en.satvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.en.satvocabulary.Activity.ReviewActivity;
import com.bratedex.app.en.satvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.en.satvocabulary.Activity.SettingActivity;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.satvocabulary.Activity.YourRecordFilesActivity;
import com.bratedex.app.en.satvocabulary.Activity.YourWordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import util.AudioFileUtil;
import util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Setting screen (summaries, daily-word alarm, record time, consent) and the dark theme on every screen. */
public class SettingTest extends AppTestBase {

    /**
     * The Robolectric application, used as the context for preference reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsSummariesAndReschedulesForANewFrequency() {
        SettingActivity.SettingsFragment settings = openSetting();
        // Fresh defaults: Light theme, sound and vibration, once a day at 08:00 AM, 7 seconds of
        // recording, and a daily repeat.
        assertEquals("Light", summary(settings, "theme_preference_updated"));
        assertEquals("Sound and vibration", summary(settings, "notification_preference_updated"));
        assertEquals("Once a day", summary(settings, "notification_preference_updated_frequency"));
        assertEquals("08:00 AM", summary(settings, "TimeAlarmSetting"));
        assertEquals("7 seconds", summary(settings, "record_time"));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().interval);

        // Frequency "3" means three alarms a day, so the repeat interval becomes INTERVAL_DAY / 3,
        // every eight hours.
        choose(settings, "notification_preference_updated_frequency", "3");
        assertEquals("Three times a day", summary(settings, "notification_preference_updated_frequency"));
        assertEquals(AlarmManager.INTERVAL_DAY / 3, alarm().interval);
    }

    /** Off cancels the alarm and a new frequency schedules none; on schedules it with the current frequency. */
    @Test
    public void alarmSwitchCancelsAndRestoresTheAlarm() {
        SettingActivity.SettingsFragment settings = openSetting();
        Preference alarmSwitch = settings.findPreference("isEnableAlarm");

        // The first click turns the alarm off, cancels the scheduled alarm and stores false under
        // pref_enable_alrarmSAT.
        alarmSwitch.performClick();
        assertEquals(0, shadowOf(MainActivity.alarmManager).getScheduledAlarms().size());
        assertFalse(PreferenceHelper.getBoolean(app, "pref_enable_alrarmSAT", true));
        // While the alarm is off, a new frequency must not schedule anything.
        choose(settings, "notification_preference_updated_frequency", "2");
        assertEquals(0, shadowOf(MainActivity.alarmManager).getScheduledAlarms().size());

        // Switching back on uses the frequency chosen while off: "2" gives INTERVAL_DAY / 2, every
        // twelve hours.
        alarmSwitch.performClick();
        assertEquals(AlarmManager.INTERVAL_DAY / 2, alarm().interval);
        assertEquals(true, PreferenceHelper.getBoolean(app, "pref_enable_alrarmSAT", false));
    }

    /** The picked time is stored "H:M", shown "HH:MM" with AM before noon and PM from noon, and scheduled. */
    @Test
    public void alarmTimeIsSavedShownAndScheduled() {
        // The stored time carries no zero padding; "7:5" is shown as "07:05 AM".
        PreferenceHelper.putString(app, "pref_alarm_timeSAT", "7:5");
        SettingActivity.SettingsFragment settings = openSetting();
        assertEquals("07:05 AM", summary(settings, "TimeAlarmSetting"));

        pickTime(settings, 14, 30);
        assertEquals("14:30", PreferenceHelper.getString(app, "pref_alarm_timeSAT", null));
        assertEquals("02:30 PM", summary(settings, "TimeAlarmSetting"));
        Calendar at = Calendar.getInstance();
        // Only hour and minute are compared, as minutes since midnight (14 * 60 + 30 = 870), so
        // the date of the trigger does not matter.
        at.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(14 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        // Noon is the edge case: hour 12 shows as "12" with PM, and the stored minute stays
        // unpadded as "12:5".
        pickTime(settings, 12, 5);
        assertEquals("12:5", PreferenceHelper.getString(app, "pref_alarm_timeSAT", null));
        assertEquals("12:05 PM", summary(settings, "TimeAlarmSetting"));
        // A freshly opened screen reads the stored value back and must show the same summary.
        assertEquals("12:05 PM", summary(openSetting(), "TimeAlarmSetting"));
    }

    /** The seek bar runs from 1 second at progress 0; confirm saves and shows it, cancel keeps the old value. */
    @Test
    public void recordTimeAndConsentDialogs() {
        SettingActivity.SettingsFragment settings = openSetting();
        settings.findPreference("record_time").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.maxrecord_seekbar);
        // The seek bar is offset by one second: the default 7 seconds sits at progress 6, and
        // progress 11 shows "12 seconds".
        assertEquals(6, seekBar.getProgress());
        seekBar.setProgress(11);
        assertEquals("12 seconds", ((TextView) dialog.findViewById(R.id.maxrecord_time_text)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        // The record time is an int in its own preferences file, pref_englishphraseSAT, under
        // pref_maxrecord_timeSAT.
        SharedPreferences prefs = app.getSharedPreferences("pref_englishphraseSAT", Context.MODE_PRIVATE);
        assertEquals(12, prefs.getInt("pref_maxrecord_timeSAT", 0));
        assertEquals("12 seconds", summary(settings, "record_time"));
        assertFalse(dialog.isShowing());

        settings.findPreference("record_time").performClick();
        dialog = ShadowDialog.getLatestDialog();
        seekBar = dialog.findViewById(R.id.maxrecord_seekbar);
        // Progress 0 shows the minimum of 1 second; cancel must close the dialog and leave the
        // stored 12.
        seekBar.setProgress(0);
        assertEquals("1 seconds", ((TextView) dialog.findViewById(R.id.maxrecord_time_text)).getText().toString());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertEquals(12, prefs.getInt("pref_maxrecord_timeSAT", 0));
        assertFalse(dialog.isShowing());

        // The consent dialog must close when its confirm button is tapped.
        settings.findPreference("consent_setting").performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Theme "2": each screen, started with the extras the app sends, takes its dark theme and dark layout; every layout inflates. */
    @Test
    public void darkThemeOpensEveryScreenInItsDarkLayout() throws Exception {
        // Theme "2" selects dark; commit() writes at once, before any screen starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme_preference_updated", "2").commit();
        // Creates a file in the record directory so it is not empty when YourRecordFilesActivity
        // starts.
        new File(AudioFileUtil.getRecordDir(app), "abate.m4a").createNewFile();
        // Each entry pairs a launch intent, with the extras the app sends, and the theme resource
        // that screen must apply under the dark setting.
        Object[][] screens = {
                {new Intent(app, ReviewActivity.class), R.style.AppTheme_Gray},
                {new Intent(app, PracticeHomeActivity.class), R.style.PracticeTheme_Dark},
                {new Intent(app, YourWordActivity.class), R.style.YellowAppTheme},
                {new Intent(app, YourRecordFilesActivity.class), R.style.YellowAppTheme},
                {new Intent(app, ShowPhraseActivityViewpager.class).putExtra("REQUEST_FROM", 3)
                        .putExtra("LISTPOSITION", 0).putExtra("GROUP_LETTER", "*"), R.style.FlashCardTheme_Dark},
                {new Intent(app, ReviewPhraseActivity.class).putExtra("group", 1).putExtra("flag", 0),
                        R.style.AppThemeBlueYellow_NoActionBar},
                {new Intent(app, Actitivy_Input_Game.class).putExtra("group", 1).putExtra("flag", 0), R.style.PracticeTheme_Dark},
                {new Intent(app, Activity_Select_Game.class).putExtra("group", 1).putExtra("flag", 0),
                        R.style.AppTheme_VocaldroidGray},
                {new Intent(app, PracticeWithReview.class).putExtra("group", 1).putExtra("flag", 0), R.style.AppTheme_Gray},
                {new Intent(app, ActivityRememberWord.class).putExtra("REQUEST_FROM", 4).putExtra("LISTPOSITION", 0)
                        .putExtra("GROUP_ID", 1), R.style.DarkTheme},
                {new Intent(app, ShowPhraseActivityViewpagerFromNotification.class).putExtra("VERB_ID", 1),
                        R.style.MyMaterialTheme},
        };
        Activity activity = null;
        for (Object[] screen : screens) {
            Intent intent = (Intent) screen[0];
            // The activity class is taken from the intent's component, so one table drives both
            // the launch and the check.
            activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            String name = activity.getClass().getSimpleName();
            assertEquals(name, screen[1], shadowOf(activity).callGetThemeResId());
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The first child of the content frame must have a ColorDrawable background whose
            // colour is not white.
            assertNotEquals(name, Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        }
        // Layout files are listed by a path relative to the working directory, which must be the
        // module root; each name without ".xml" is resolved to a layout id.
        for (String file : new File("src/main/res/layout").list()) {
            int id = activity.getResources().getIdentifier(file.replace(".xml", ""), "layout", app.getPackageName());
            // Each layout is inflated into a throwaway parent with the last screen's themed
            // context and then dropped; the test only needs inflation not to throw.
            LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
        }
    }

    private static SettingActivity.SettingsFragment openSetting() {
        // Launcher entry 4 opens the settings screen.
        SettingActivity setting = fromMain(4, SettingActivity.class);
        return (SettingActivity.SettingsFragment) setting.getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
    }

    private static String summary(SettingActivity.SettingsFragment settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    /** What a user's pick in a list preference does. */
    private static void choose(SettingActivity.SettingsFragment settings, String key, String value) {
        ListPreference list = settings.findPreference(key);
        // If the change listener rejects the value, it is not stored, as a user's pick in the list
        // would behave; idle() then runs before the caller's checks.
        if (list.callChangeListener(value)) list.setValue(value);
        idle();
    }

    private static void pickTime(SettingActivity.SettingsFragment settings, int hour, int minute) {
        settings.findPreference("TimeAlarmSetting").performClick();
        // Clicking the preference opens a TimePickerDialog; updateTime sets the picker, and the
        // positive button fires its time-set callback the way a user's OK would.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ScheduledAlarm alarm() {
        List<ScheduledAlarm> alarms = shadowOf(MainActivity.alarmManager).getScheduledAlarms();
        // Fails unless exactly one alarm is scheduled, so each reschedule must replace the earlier
        // alarm instead of adding another.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }
}
