/*
 * On each alarm broadcast, picks one random vocabulary row, passes its stored meaning blob through
 * MyJNIService.run and MeaningDecoder to get text, and posts keyword and meaning as a
 * notification. Tapping the notification opens that word by its _id. The sound preference chooses
 * both the notification channel and the builder defaults. Every post uses notification id 1, so a
 * new daily word replaces one still showing.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import util.DatabaseManager;
import util.MeaningDecoder;

/**
 * Fired by the daily-word alarm that MainActivity and SettingActivity schedule: posts one random word,
 * whose tap opens it in ShowPhraseActivityViewpagerFromNotification.
 */
public class DailyWordReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_word";

    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = DatabaseManager.getInstance().getDatabase(context)
                .rawQuery("SELECT _id, keyword, meaning FROM vocabulary ORDER BY RANDOM() LIMIT 1", null);
        // Needs at least one row in vocabulary; on an empty table the reads that follow have no
        // row and throw.
        cursor.moveToFirst();
        int verbId = cursor.getInt(0);
        String keyword = cursor.getString(1);
        String meaning = MeaningDecoder.getInstance().decode(MyJNIService.run(cursor.getBlob(2)));
        cursor.close();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // "1" sound and vibration, "2" sound only, "3" silent. From Android 8 on the channel decides, and a
        // channel's settings are fixed once it is made, so each setting has its own channel.
        String sound = PreferenceManager.getDefaultSharedPreferences(context).getString("notification_preference_updated", "1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is CHANNEL_ID plus the setting, for example "daily_word3" for silent
            // with IMPORTANCE_LOW. Creating a channel that already exists leaves it unchanged, so
            // calling this on every broadcast is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID + sound, "Daily word",
                    sound.equals("3") ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(sound.equals("1"));
            manager.createNotificationChannel(channel);
        }

        Intent open = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
        open.putExtra("VERB_ID", verbId);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // VERB_ID extra, so a tap opens the word of the latest notification.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID + sound)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(keyword)
                .setContentText(meaning)
                .setContentIntent(tap)
                .setAutoCancel(true);
        // The defaults take effect only where there is no channel, before Android 8. Setting "3"
        // sets none, so the notification is silent there too.
        if (sound.equals("1")) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else if (sound.equals("2")) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        manager.notify(1, builder.build());
    }
}
