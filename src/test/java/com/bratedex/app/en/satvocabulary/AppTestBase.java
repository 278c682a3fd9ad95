package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.AudioPlayer;
import util.DatabaseManager;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the shipped database, screens started as the app starts them, popup menus. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void closeDatabase() {
        AudioPlayer.getInstance().stop();
        db().close();
    }

    protected static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(RuntimeEnvironment.getApplication());
    }

    /** One integer of the first row of a query, e.g. "SELECT flag FROM vocabulary WHERE _id = 3". */
    protected static int queryInt(String sql) {
        try (Cursor cursor = db().rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given activity asked for, with the intent it sent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Taps a word's flag and remember icons twice: its flag and isremember go to 1, then back to 0. */
    protected static void assertTogglesFlagAndRemember(View flag, View remember, int id) {
        String where = " FROM vocabulary WHERE _id = " + id;
        for (int expected = 1; expected >= 0; expected--) {
            flag.performClick();
            remember.performClick();
            org.junit.Assert.assertEquals(expected, queryInt("SELECT flag" + where));
            org.junit.Assert.assertEquals(expected, queryInt("SELECT isremember" + where));
        }
    }

    /** Starts the app's launcher; what it asks for at start (permission, voice-data check) stays unanswered. */
    protected static MainActivity startMain() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Starts the app's launcher and opens entry `entry` of its list; returns the screen it opened. */
    protected static <T extends Activity> T fromMain(int entry, Class<T> type) {
        MainActivity main = startMain();
        clickRow(main.findViewById(R.id.entryList), entry);
        return follow(main, type);
    }

    protected static void clickRow(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks item `index` of the popup menu (androidx or framework) shown last. */
    protected static void clickPopupItem(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        idle();
    }

    /** The positions of the checked items of the popup menu shown last, e.g. "1 6". */
    protected static String checkedPopupItems() {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).isChecked()) checked.append(checked.length() == 0 ? "" : " ").append(i);
        }
        return checked.toString();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
