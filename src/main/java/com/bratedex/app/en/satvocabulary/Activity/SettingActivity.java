/*
 * Runs a settings screen whose preference fragment loads its entries from an XML resource. It
 * fills in summaries for theme, notification, frequency, recording time, alarm time and ad
 * consent, and then watches the preference store for changes. Changing the frequency, the alarm
 * switch or the alarm time cancels and reschedules a repeating alarm through the static alarm
 * manager and pending intent held by MainActivity, so that activity's fields must be set before
 * these handlers run. A theme change relaunches the app. The alarm-enabled flag and the
 * application context are static and shared with every fragment instance, and the activity's
 * onCreate must run before the switch handler writes through that context.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.en.satvocabulary.R;

import java.util.Calendar;

import util.PreferenceHelper;

/**
 * Hosts the settings fragment in the R.id.settings container and implements the preference
 * library's callback so that each nested preference screen opens as its own fragment on the back
 * stack.
 */
public class SettingActivity extends AppCompatActivity
		implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    ImageButton backButton;
    
    /**
     * These fields are static, so every fragment instance shares them. appContext is only assigned
     * in onCreate (the application context, so no finished activity is kept), and the switch
     * listener writes through it, so it is null until an activity has been created.
     */
    static boolean alarmEnabled;
    static Context appContext;

    /**
     * Builds a new SettingsFragment for the tapped nested screen, replaces the container with it
     * and pushes the transaction under the screen's key. Returning true tells the library that
     * navigation is already handled.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Instantiate the new Fragment
        final Bundle args = new Bundle();
        // This key string is the name PreferenceFragmentCompat uses for its root-key argument, so
        // the nested screen's key travels in that slot.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        final Fragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment, pref.getKey())
                .addToBackStack(pref.getKey())
                .commit();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The application context is set before any fragment is added, because the switch handler
        // later persists the alarm flag through this static field.
        appContext = getApplicationContext();

        TextView title = (TextView) findViewById(R.id.topbarTitleTextView);
        title.setText("Setting");


        backButton = (ImageButton) findViewById(R.id.topbarBackButton);

        ImageButton editButton = (ImageButton) findViewById(R.id.topbarEditButton);
        // The top bar's edit button has no role on this screen, so it is hidden.
        editButton.setVisibility(View.GONE);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole settings activity, even when nested screens sit on the back
                // stack.
                finish();
            }
        });

        // After recreation the fragment manager restores the existing fragment by itself, so
        // adding it again here would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("my_preference_fragment");

            // On a fresh launch the tag lookup normally finds nothing, so a new fragment is
            // created.
            if (fragment == null) {
                fragment = new SettingsFragment();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, fragment, "my_preference_fragment")
                    .commit();
        }
    }


    /**
     * Static nested fragment, so the framework can recreate it without an outer activity instance.
     * It caches the preference objects, the value and entry arrays from resources, and the last
     * parsed alarm hour and minute that the handlers below rely on.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        ListPreference themePref;
        ListPreference notificationPref;
        ListPreference frequencyPref;
        private Preference recordTimePref;

        private SwitchPreference alarmSwitchPref;
        private Preference consentPref;
        private Preference alarmTimePref;


        SharedPreferences sharedPrefs;
        private Activity activity;


        /**
         * Divisor for the daily repeat interval. It is loaded from the store in onCreate and
         * replaced when the frequency list changes, and the switch and time-picker handlers read
         * it when they schedule.
         */
        String frequency = "1";
        String[] frequencyValues;
        String[] frequencyEntries;
        String[] notificationValues;
        String[] notificationEntries;

        /**
         * Overwritten in onCreate by parsing the stored alarm time, so these initial numbers only
         * matter until then.
         */
        int alarmHour = 7;
        int alarmMinute = 0;

        /**
         * Reassigned on every fragment onCreate; the record-time dialog reads and writes through
         * it.
         */
        static SharedPreferences englishPrefs;


@Override
public void onSaveInstanceState(Bundle savedInstanceState){
    savedInstanceState.putString("DO NOT CRASH", "OK");
    // call superclass to save any view hierarchy
    super.onSaveInstanceState(savedInstanceState);
}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Preferences are loaded here rather than in onCreatePreferences, so every
            // findPreference call below depends on this line running first.
            addPreferencesFromResource(R.xml.root_preferences);

	   frequencyValues = getResources().getStringArray(R.array.frequency_values);
            frequencyEntries = getResources().getStringArray(R.array.frequency_entries);
            notificationValues = getResources().getStringArray(R.array.notification_values);
            notificationEntries = getResources().getStringArray(R.array.notification_entries);

          // This is the store the list and switch preferences persist to, and the change listener
          // registered at the end of onCreate watches this same store.
          sharedPrefs = getPreferenceManager().getSharedPreferences();

            activity = getActivity();
            // getActivity is attached during onCreate, and the fragment keeps the activity for
            // dialogs and PreferenceHelper calls.
            englishPrefs = activity.getSharedPreferences("pref_englishphraseSAT", Context.MODE_PRIVATE);




         themePref = (ListPreference) findPreference("theme_preference_updated");
            // A missing stored value falls back to "1".
            String themePref_value = sharedPrefs.getString("theme_preference_updated", "1");

            String[] themePrefValues = getResources().getStringArray(R.array.theme_values);
            int theme_index = 0;
            // This is a linear lookup of the stored value. If no entry matches, the index ends at
            // length, and the check after the loop pulls it back to the last entry. For an empty array the index
            // becomes -1, and the resulting exception is caught below.
            while(theme_index < themePrefValues.length) {
                if(themePrefValues[theme_index].equals(themePref_value)) {
                    break;
                }
                theme_index++;
            }
            if(theme_index == themePrefValues.length) theme_index--;
            try {
                // Entries are indexed by the position found in the values array, so theme_values
                // and theme_entries must keep the same order and length. A mismatch throws here,
                // and the exception is printed instead of crashing.
                themePref.setSummary(getResources().getStringArray(R.array.theme_entries)[theme_index]);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            

  
     notificationPref = (ListPreference) findPreference("notification_preference_updated");
            String notificationPref_value = sharedPrefs.getString("notification_preference_updated", "1");

            // Same lookup as the theme. A stored value not in the array shows the label of the
            // last entry.
            int notification_index = 0;
            while(notification_index < notificationValues.length) {
                if(notificationValues[notification_index].equals(notificationPref_value)) {
                    break;
                }
                notification_index++;
            }
            if(notification_index == notificationValues.length) notification_index--;
            try {
                notificationPref.setSummary(notificationEntries[notification_index]);
            }catch (Exception ex){
                ex.printStackTrace();
            }   
            
            
            
             frequencyPref = (ListPreference) findPreference("notification_preference_updated_frequency");
            // The stored frequency is loaded into the field here, so the alarm handlers use it
            // even if the list is never touched this session.
            frequency = sharedPrefs.getString("notification_preference_updated_frequency", "1");

            int frequency_index = 0;
            while(frequency_index < frequencyValues.length) {
                if(frequencyValues[frequency_index].equals(frequency)) {
                    break;
                }
                 frequency_index++;
            }
            if(frequency_index == frequencyValues.length) frequency_index--;
            try {
                frequencyPref.setSummary(frequencyEntries[frequency_index]);
            }catch (Exception ex){
                ex.printStackTrace();
            }    




            recordTimePref = findPreference("record_time");
            alarmTimePref = findPreference("TimeAlarmSetting");


            alarmSwitchPref = (SwitchPreference) findPreference("isEnableAlarm");
            // The flag defaults to true when nothing is stored. setChecked may write the value to
            // the watched store, but the change listener is not yet registered, so it triggers no
            // rescheduling.
            alarmEnabled = PreferenceHelper.getBoolean(activity, "pref_enable_alrarmSAT", true);
            alarmSwitchPref.setChecked(alarmEnabled);




            // A missing recording time defaults to 7, shown as "7 seconds".
            updatePreferenceSummary("record_time", PreferenceHelper.getInt(activity, "pref_maxrecord_timeSAT", 7) +" seconds");

            //alarm time

            String[] pieces = PreferenceHelper.getString(activity, "pref_alarm_timeSAT", "08:00").split(":");
            // The stored string must hold a colon with integers on both sides. Unpadded forms such
            // as "8:5" parse fine, but a missing colon or non-digits throws here.
            alarmHour = Integer.parseInt(pieces[0]);
            alarmMinute = Integer.parseInt(pieces[1]);
            // The suffix is chosen from the 24-hour value, and afternoon hours are shown in 12-hour
            // digits. For example, 14:30 shows as "02:30 PM".
            if(alarmHour >=0 && alarmHour < 12){
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour) + ":" +String.format("%02d", alarmMinute) + " AM");
            }else{
                // Hour 12 keeps its digits, and 13 to 23 subtract 12. For example, 12:00 shows
                // "12:00 PM", 13:05 shows "01:05 PM", and 00:10 shows "00:10 AM".
                updatePreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour > 12 ? alarmHour - 12 : alarmHour) + ":" +String.format("%02d", alarmMinute) + " PM");
            }


            // Opens the seek-bar dialog. Returning false reports the click as not consumed, so the
            // library goes on with its own handling.
            recordTimePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    showRecordTimeDialog();
                    return false;
                }
            });

            consentPref = findPreference("consent_setting");
            consentPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    showConsentDialog();
                    return false;
                }
            });

            // A true stored flag shows "Non-Personalized Ads", and false or missing shows
            // "Personalized Ads".
            updatePreferenceSummary("consent_setting", PreferenceHelper.getBoolean(activity, "PREF_CONSENT_IS_EU", false) ? "Non-Personalized Ads" : "Personalized Ads");


            // The listener is a field initializer, so it already exists by the time onCreate
            // attaches it.
            alarmTimePref.setOnPreferenceClickListener(alarmTimeClickListener);

            // Registered last, so the summary and switch setup above does not reach the handlers.
            sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration in onCreate, so a destroyed fragment stops reacting to
            // store changes.
            sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            super.onDestroy();
        }

        /**
         * Left empty because the preferences are already added from the resource in onCreate.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }


        @Override
        public void onAttach(Context context) {
            super.onAttach(context);


        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }


        /**
         * Held in a field so that the same object is registered and unregistered. The platform
         * store keeps its listeners only weakly, so this reference keeps it reachable while the
         * fragment lives.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // A key with no preference on this screen gives null, which fails both instanceof
                // checks, so that change is ignored.
                Preference connectionPref = findPreference(key);
                //handle your key changes

                if (connectionPref instanceof ListPreference) {

                    if (key.equals("theme_preference_updated")) {
                        ListPreference listPref = (ListPreference) connectionPref;

                        // This writes back the value the store already holds. An unchanged value
                        // produces no further change notification, so this does not loop.
                        sharedPrefs.edit().putString("theme_preference_updated", listPref.getValue()).commit();

                        connectionPref.setSummary(listPref.getValue());
                        // Relaunches the app so the new theme applies from a fresh start.
                        restartApp();
                    }else if (key.equals("notification_preference_updated_frequency")) {
                        ListPreference listPref = (ListPreference) connectionPref;
                        // The field is updated before the lookup, so the rescheduling below uses
                        // the new rate.
                        frequency = listPref.getValue();

                        int frequency_index = 0;
                        // The value is matched against the array read in onCreate. An unmatched value
                        // falls back to the last entry.
                        while(frequency_index < frequencyValues.length) {
                            if(frequencyValues[frequency_index].equals(listPref.getValue())) {
                                break;
                            }
                            frequency_index++;
                        }
                        if(frequency_index == frequencyValues.length) frequency_index--;

                        try {
                            connectionPref.setSummary(frequencyEntries[frequency_index]);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // The alarm is only rescheduled when the static flag is set. That flag is
                        // loaded in onCreate and updated by the switch branch, so those writes must stay
                        // in step with this check.
                        if(alarmEnabled) {
                            // The previous schedule for the shared pending intent is cancelled
                            // before the alarm is rebuilt from the stored time.
                            MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                            String[] pieces = PreferenceHelper.getString(activity, "pref_alarm_timeSAT", "08:00").split(":");
                            alarmHour = Integer.parseInt(pieces[0]);
                            alarmMinute = Integer.parseInt(pieces[1]);

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                            calendar.set(Calendar.MINUTE, alarmMinute);
                            calendar.set(Calendar.SECOND, 0);
                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);


                            // The first trigger is today, or tomorrow when the chosen time has
                            // already passed. The repeat interval is one day divided by the
                            // frequency value: "1" gives 24 hours and "3" gives 8 hours. The
                            // frequency must parse as a positive integer, because "0" throws on
                            // the division and non-digits throw in parseInt.
                            MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                            		 AlarmManager.INTERVAL_DAY /Integer.parseInt(frequency), MainActivity.alarmIntent);
                        }
                    }else if (key.equals("notification_preference_updated")) {
                        // A notification change only refreshes its summary and does not touch the
                        // alarm.
                        ListPreference listPref = (ListPreference) connectionPref;

                        int notification_index = 0;
                        while(notification_index < notificationValues.length) {
                            if(notificationValues[notification_index].equals(listPref.getValue())) {
                                break;
                            }
                            notification_index++;
                        }
                        if(notification_index == notificationValues.length) notification_index--;

                        try {
                            connectionPref.setSummary(notificationEntries[notification_index]);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                } else if(connectionPref instanceof SwitchPreference) {
                    // isChecked already holds the new state when this runs.
                    SwitchPreference switchPref = (SwitchPreference) connectionPref ;
                    // Turning the switch on rebuilds the schedule with the current frequency
                    // field, the same way as the frequency branch.
                    if(switchPref.isChecked()) {
                        MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                        String[] pieces = PreferenceHelper.getString(activity, "pref_alarm_timeSAT", "08:00").split(":");
                        alarmHour = Integer.parseInt(pieces[0]);
                        alarmMinute = Integer.parseInt(pieces[1]);

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                        calendar.set(Calendar.MINUTE, alarmMinute);
                        calendar.set(Calendar.SECOND, 0);
                        // For example, at 09:00 with 08:00 saved, the trigger moves to 08:00 the
                        // next day. Milliseconds are not cleared, so they carry over from the
                        // current time.
                        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);

                        MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 
                        		AlarmManager.INTERVAL_DAY / Integer.parseInt(frequency), MainActivity.alarmIntent);
                        
                        alarmEnabled = true;
                    }else {
                        MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                        // Turning the switch off only cancels the alarm; the stored time and
                        // frequency stay as they are.
                        alarmEnabled = false;
                    }

                    // Persisting the flag here keeps it in step with the value onCreate reads back
                    // the next time the screen opens.
                    PreferenceHelper.putBoolean(appContext, "pref_enable_alrarmSAT", alarmEnabled);
                }
            }
        };


        /**
         * Opens a time picker preset to the stored alarm time, in 12-hour or 24-hour mode to match
         * the device setting.
         */
        Preference.OnPreferenceClickListener alarmTimeClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                String[] pieces = PreferenceHelper.getString(activity, "pref_alarm_timeSAT", "08:00").split(":");
                final int hour = Integer.parseInt(pieces[0]);
                int minute = Integer.parseInt(pieces[1]);

                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Saved without zero padding, so 7:05 is stored as "7:5", which every
                        // parser in this class accepts.
                        PreferenceHelper.putString(activity, "pref_alarm_timeSAT", selectedHour + ":" + selectedMinute);
                        String alarmTimeSetting;
                        if(selectedHour >=0 && selectedHour < 12){
                            alarmTimeSetting = String.format("%02d", selectedHour) + ":" +String.format("%02d", selectedMinute) + " AM";
                        }else{
                            // For example, 12 stays "12 PM" and 18:30 shows "06:30 PM".
                            alarmTimeSetting = String.format("%02d", selectedHour > 12 ? selectedHour - 12 : selectedHour) + ":" +String.format("%02d", selectedMinute) + " PM";
                        }

                        updatePreferenceSummary("TimeAlarmSetting", alarmTimeSetting);

                        // The saved string is read back and parsed, so the schedule always uses
                        // the stored value in the same form as the other handlers.
                        if(alarmEnabled) {
                            MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                            String[] savedPieces = PreferenceHelper.getString(activity, "pref_alarm_timeSAT", "08:00").split(":");
                            alarmHour = Integer.parseInt(savedPieces[0]);
                            int savedMinute = Integer.parseInt(savedPieces[1]);

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                            calendar.set(Calendar.MINUTE, savedMinute);
                            calendar.set(Calendar.SECOND, 0);
                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);


                            MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                            		AlarmManager.INTERVAL_DAY / Integer.parseInt(frequency), MainActivity.alarmIntent);
                        }
                    }
                }, hour, minute, DateFormat.is24HourFormat(activity)) {
                };
                timePickerDialog.show();
                return false;
            }
        };




        /**
         * These dialog fields are shared with showConsentDialog, which reassigns confirmButton,
         * cancelButton and dialog. Each click handler's dismiss therefore acts on whichever dialog
         * was created most recently.
         */
        private TextView recordTimeText;
        private SeekBar recordSeekBar;
        private Button confirmButton;
        private Button cancelButton;
        private AlertDialog dialog;
        /**
         * Shows a dialog whose seek bar works in steps offset by one from seconds. The label
         * follows the bar live, and the value is saved only on confirm.
         */
        private void showRecordTimeDialog() {
            View inflatedView = LayoutInflater.from(activity).inflate(R.layout.record_dialog_layout, null);
            AlertDialog.Builder definitionDialog = new AlertDialog.Builder(activity);
            definitionDialog.setView(inflatedView);
            definitionDialog.setCancelable(true);


            recordTimeText = inflatedView.findViewById(R.id.maxrecord_time_text);
            recordSeekBar = inflatedView.findViewById(R.id.maxrecord_seekbar);
            confirmButton = inflatedView.findViewById(R.id.confirm_button);
            cancelButton = inflatedView.findViewById(R.id.cancel_button);

            dialog = definitionDialog.create();

            int recordTime = englishPrefs.getInt("pref_maxrecord_timeSAT", 7);
            recordTimeText.setText(recordTime +" seconds");
            // For example, 7 seconds becomes progress 6. The bar's maximum comes from the layout,
            // not from this code.
            recordSeekBar.setProgress(recordTime -1);
            recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A progress of 0 shows as "1 seconds".
                    recordTimeText.setText((progress+1) +" seconds");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This adds back the offset removed when the SeekBar was set, so the smallest value that
                    // can be saved is 1.
                    int recordTime = recordSeekBar.getProgress() + 1;
                    SharedPreferences.Editor editor = englishPrefs.edit();
                    editor.putInt("pref_maxrecord_timeSAT", recordTime);
                    // apply writes in the background, so the summary is set directly below instead
                    // of waiting on a change listener.
                    editor.apply();

                    try {
                        // Any exception from dismissing is swallowed, so the summary update still
                        // runs.
                        dialog.dismiss();
                    }catch (Exception ex){}

                    String pref_maxRecord_time = recordTime +" seconds";
                    updatePreferenceSummary("record_time", pref_maxRecord_time);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){}
                }
            });


            dialog.show();
        }


        /**
         * Shows a confirmation dialog. Confirming calls reset on the ads consent information for
         * the application context, and cancelling only closes the dialog. The consent summary is
         * not refreshed here.
         */
        private void showConsentDialog() {

            View inflatedView = LayoutInflater.from(activity).inflate(R.layout.consent_dialog_layout, null);
            AlertDialog.Builder definitionDialog = new AlertDialog.Builder(activity);
            definitionDialog.setView(inflatedView);
            definitionDialog.setCancelable(true);

            confirmButton = inflatedView.findViewById(R.id.confirm_button);
            cancelButton = inflatedView.findViewById(R.id.cancel_button);

            dialog = definitionDialog.create();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsentInformation consentInfo = ConsentInformation.getInstance(getActivity().getApplicationContext());
                    consentInfo.reset();

                    try {
                        // The isShowing check means a second tap does not dismiss an already
                        // closed dialog.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }catch (Exception ex){}
                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }catch (Exception ex){}
                }
            });

            dialog.show();
        }


        /**
         * Keys not found on the current screen return early, so callers can pass any key without a
         * null check.
         */
        private void updatePreferenceSummary(String pref_key, String value) {
            Preference preference = findPreference(pref_key);
            if (preference == null) return;
            preference.setSummary(value);
        }



        /**
         * Relaunches the app through its own launcher intent and then ends the process, so every
         * static field starts over.
         */
        private void restartApp() {
            try {

                // If the package has no launch intent, the null leads to an exception on the next
                // line, which the catch prints, and the app keeps running without a restart.
                Intent mStartActivity = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());

                // CLEAR_TOP removes activities above the launcher activity in the task when one is
                // already running.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);

                // The exit must come after startActivity. Without the exit, the old process and its static
                // state would stay alive.
                System.exit(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
