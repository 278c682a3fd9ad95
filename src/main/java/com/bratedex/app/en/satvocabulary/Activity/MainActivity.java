/*
 * Home screen. On creation it schedules the repeating daily-word alarm from the saved preferences.
 * It starts building the shared TextToSpeech engine if the Application holds none yet. It fills
 * one list with the screen titles, "All words" and the letters A to Z. A tap either opens a screen
 * by index or opens the word pager for a letter, and the search button looks the typed word up in
 * the vocabulary table and opens the pager on it. The engine is created in onActivityResult once
 * the voice-data check passes, and onInit sets its language.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.DailyWordReceiver;
import com.bratedex.app.en.satvocabulary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import util.DatabaseManager;
import util.PreferenceHelper;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Static, so code outside this activity can reach the alarm service and its PendingIntent once
     * onCreate has set them; both are null before that.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;

    /**
     * TITLES and SCREENS line up by index: the first seven titles open SCREENS[i], and "All
     * words", the eighth title, has no screen; it is position SCREENS.length in the click
     * listener.
     */
    private static final String[] TITLES = {"Review", "Practice", "Your Bookmarks", "Your Record Files",
            "Setting", "Info", "Learn English", "All words"};
    private static final Class<?>[] SCREENS = {ReviewActivity.class, PracticeHomeActivity.class,
            YourWordActivity.class, YourRecordFilesActivity.class, SettingActivity.class, InfoActivity.class,
            AdsLearnEnglishActivity.class};

    EditText searchEditText;
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The daily word notification needs this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every start, so
        // setRepeating replaces the existing alarm instead of adding another one.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, DailyWordReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (PreferenceHelper.getBoolean(this, "pref_enable_alrarmSAT", true)) {
            // The time is stored as "HH:mm", so "08:00" splits into hour 8 and minute 0; a value
            // without ':' makes pieces[1] throw.
            String[] pieces = PreferenceHelper.getString(this, "pref_alarm_timeSAT", "08:00").split(":");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pieces[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(pieces[1]));
            calendar.set(Calendar.SECOND, 0);
            // A time already passed today would fire at once, so the first trigger is tomorrow.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            String frequency = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("notification_preference_updated_frequency", "1");
            // The interval is one day divided by the frequency setting: "1" fires daily, "2" every
            // 12 hours, "3" every 8 hours. RTC does not wake a sleeping device; the alarm is
            // delivered when it next wakes.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY / Integer.parseInt(frequency), alarmIntent);
        }

        // Screens such as Your Bookmarks speak through the shared engine, so the start makes it
        // the way the other screens do: a voice-data check, then onActivityResult.
        if (((TitanApplication) getApplicationContext()).getTextToSpeech() == null) {
            try {
                // The check activity answers in onActivityResult with request code 0. If no engine
                // offers the check, the exception is ignored and the app runs without speech.
                startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 0);
            } catch (Exception e) {
            }
        }

        // The screens first, then "All words", then one entry per letter A..Z.
        ArrayList<String> entries = new ArrayList<>(Arrays.asList(TITLES));
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            entries.add("Letter " + letter);
        }
        ListView entryList = findViewById(R.id.entryList);
        entryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 6 open the matching screen directly.
                if (position < SCREENS.length) {
                    startActivity(new Intent(MainActivity.this, SCREENS[position]));
                    return;
                }
                Intent intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                // REQUEST_FROM 3 with GROUP_LETTER is what the letter list sends; the search below
                // sends 2 with VERB_ID instead.
                intent.putExtra("REQUEST_FROM", 3);
                intent.putExtra("LISTPOSITION", 0);
                // Position 7 (SCREENS.length) sends "*" for all words. Position 8 gives 'A' + 8 -
                // 7 - 1 = 'A', and position 33 gives 'Z'.
                intent.putExtra("GROUP_LETTER", position == SCREENS.length ? "*"
                        : String.valueOf((char) ('A' + position - SCREENS.length - 1)));
                startActivity(intent);
            }
        });

        searchEditText = findViewById(R.id.searchEditText);
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = searchEditText.getText().toString().trim();
                // COLLATE NOCASE matches ASCII letters regardless of case, so "Abate" finds
                // "abate". The trimmed word is a bound argument, and only the first matching row's
                // _id is used.
                Cursor cursor = DatabaseManager.getInstance().getDatabase(MainActivity.this).rawQuery(
                        "SELECT _id FROM vocabulary WHERE keyword = ? COLLATE NOCASE", new String[]{word});
                if (cursor.moveToFirst()) {
                    Intent intent = new Intent(MainActivity.this, ShowPhraseActivityViewpager.class);
                    intent.putExtra("REQUEST_FROM", 2);
                    intent.putExtra("VERB_ID", cursor.getInt(0));
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, "\"" + word + "\" is not in the word list", Toast.LENGTH_SHORT).show();
                }
                // The cursor is closed on both branches, after its _id has been read into the
                // intent.
                cursor.close();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the data check started in onCreate. On any other result no engine
        // is made, getTextToSpeech stays null, and the check runs again on the next onCreate.
        if (requestCode == 0 && resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            // Built on the application context so the engine outlives this activity. It is stored
            // before onInit reports, so another screen can obtain it before its language is set.
            tts = new TextToSpeech(TitanApplication.getAppContext(), this);
            ((TitanApplication) getApplicationContext()).setTextToSpeech(tts);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // US English is set only when the engine started; on failure the stored engine keeps
            // no chosen language.
            tts.setLanguage(Locale.US);
        }
    }
}
