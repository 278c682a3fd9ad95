/*
 * Tests that fill the app's record folder with files of chosen byte sizes and modification times,
 * open "Your Record Files" from the main screen, and compare each row's "name | date | size" text.
 * The default time zone is set to UTC before each test and restored after it, so the formatted
 * dates do not depend on the machine. The tests cover ordering, size formatting, the view intent
 * for a recording, deleting checked rows and deleting everything.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.bratedex.app.en.satvocabulary.Activity.YourRecordFilesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.TimeZone;

import util.AudioFileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recordings list of "Your Record Files" (order, date, size), playing and deleting recordings. */
public class RecordFilesTest extends AppTestBase {

    /**
     * Base modification time; the tests add millisecond offsets to it to set order and the seconds
     * shown.
     */
    private static final long T = 1710498030000L; // 15/03/2024 10:20:30 UTC
    /**
     * Captured when the test object is built, before utc() changes the default, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private File dir;

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        dir = AudioFileUtil.getRecordDir(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void listsRecordingsNewestFirstAndOpensOne() throws Exception {
        // notes.txt is the newest file but is not listed, since only .m4a files appear.
        record("abate.m4a", 512, T);
        record("candid.m4a", 1048576, T + 3600000);
        record("notes.txt", 10, T + 7200000);
        ListView list = openFromMain();

        // candid, one hour newer, comes first; 1048576 bytes show as 1.00 MB and 512 bytes as 0.50
        // KB.
        assertArrayEquals(new String[]{"candid.m4a | 15/03/2024 11:20:30 | 1.00 MB",
                "abate.m4a | 15/03/2024 10:20:30 | 0.50 KB"}, rows(list));

        // Position 1 is abate, the older recording.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent view = shadowOf(activity(list)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The recording is opened through a content URI from the file provider, with read
        // permission granted to the viewer.
        assertEquals("content://com.bratedex.app.satvocabulary.fileProvider/records/abate.m4a", view.getDataString());
        assertEquals("audio/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Sizes under 1 MiB in KB, from 1 MiB in MB, two decimals; only .m4a files are listed. */
    @Test
    public void sizesSwitchToMegabytesAtOneMebibyte() throws Exception {
        // Times fall from a to d, so newest-first order also comes out alphabetical.
        record("a.m4a", 0, T + 4000);
        record("b.m4a", 1048575, T + 3000);
        record("c.m4a", 1048576, T + 2000);
        record("d.m4a", 3 * 1048576 / 2, T + 1000);
        // A directory named like a recording is not listed.
        assertTrue(new File(dir, "folder.m4a").mkdir());
        ListView list = openFromMain();

        // 1048575 bytes is 1023.999 KB, shown rounded as 1024.00 KB yet still in KB; 1572864 bytes
        // shows as 1.50 MB.
        assertArrayEquals(new String[]{"a.m4a | 15/03/2024 10:20:34 | 0.00 KB",
                "b.m4a | 15/03/2024 10:20:33 | 1024.00 KB", "c.m4a | 15/03/2024 10:20:32 | 1.00 MB",
                "d.m4a | 15/03/2024 10:20:31 | 1.50 MB"}, rows(list));
    }

    /** Deleting the checked rows removes their files and rows; a file already gone stays listed; delete all empties the folder. */
    @Test
    public void deletesCheckedRecordingsThenAll() throws Exception {
        record("abate.m4a", 1, T + 3000);
        record("bolster.m4a", 1, T + 2000);
        record("candid.m4a", 1, T + 1000);
        record("notes.txt", 1, T);
        ListView list = openFromMain();

        // Rows 0 and 1 (abate, bolster) end up checked, and row 2 is checked and then cleared, so
        // two rows are selected.
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        list.setItemChecked(2, false);
        // bolster's file is removed beforehand, so deleting it from the list fails and its row
        // stays.
        assertTrue(new File(dir, "bolster.m4a").delete());
        // The action mode is read from ListView's private field, and its title counts the checked
        // rows.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        assertEquals("2 Selected", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.delete_record_item, 0);
        idle();

        assertEquals(Arrays.asList("candid.m4a", "notes.txt"), files());
        // Only abate is gone; bolster keeps its listed time of T + 2000, shown as 10:20:32.
        assertArrayEquals(new String[]{"bolster.m4a | 15/03/2024 10:20:32 | 0.00 KB",
                "candid.m4a | 15/03/2024 10:20:31 | 0.00 KB"}, rows(list));

        // Delete all, once confirmed, empties the folder, including notes.txt, and the list's
        // empty view appears.
        activity(list).findViewById(R.id.buttonTopRight4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(), files());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity(list).findViewById(android.R.id.empty).getVisibility());
    }

    private void record(String name, int size, long time) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly `size` bytes, which is what the size column
            // formats.
            out.setLength(size);
        }
        // The modification time drives both the list's order and its date column.
        assertTrue(file.setLastModified(time));
    }

    private java.util.List<String> files() {
        String[] names = dir.list();
        // Names are sorted so comparisons do not depend on the order the folder lists them in.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static ListView openFromMain() {
        // Entry 3 on the main screen opens the record files screen.
        return fromMain(3, YourRecordFilesActivity.class).findViewById(R.id.listViewRecordFiles);
    }

    private static Activity activity(View view) {
        return (Activity) view.getContext();
    }

    /** What each row shows: name | date | size. */
    private static String[] rows(ListView list) {
        // Idling first lets pending list updates finish; only rows laid out as children are read.
        idle();
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            rows[i] = text(row, R.id.recordFileName) + " | " + text(row, R.id.recordDate) + " | " + text(row, R.id.recordSize);
        }
        return rows;
    }

}
