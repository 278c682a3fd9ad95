/*
 * Robolectric tests that drive the review flow: the group list on ReviewActivity, then one group's
 * word list on ReviewPhraseActivity. A test reaches the word screen either by tapping a group row
 * and following the intent it sends, or directly through group(), which builds the same extras.
 * Results are read back through words(), which joins the keyword column of each cursor row, and
 * stored state is checked with SQL on the Review and vocabulary tables or through preference keys.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.ReviewActivity;
import com.bratedex.app.en.satvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import util.DatabaseManager;
import util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Review (ReviewActivity) and a group's words (ReviewPhraseActivity, ReviewCursorAdapter). */
public class ReviewTest extends AppTestBase {

    @Test
    public void mainEntryListsGroupsAndARowOpensThatGroupsWordsWhoseBookmarkButtonMarksTheGroup() {
        // Entry 0 of the launcher list is the Review screen, as StartTest also checks.
        ReviewActivity review = fromMain(0, ReviewActivity.class);
        ListView groups = review.findViewById(R.id.mainMenuList);
        // One Bookmark row comes first, then one row per ten words; rows are read with getChildAt,
        // so all four must be laid out.
        assertEquals(4, groups.getCount());
        String[] titles = {"Bookmark", "Vocabulary 1 to 10", "Vocabulary 11 to 20", "Vocabulary 21 to 30"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) groups.getChildAt(i).findViewById(R.id.txt_group_range)).getText());
        }
        // The intent's "group" is the tapped row position, so row 2 is words 11 to 20, sent with
        // flag 0.
        clickRow(groups, 2);
        Intent sent = shadowOf(review).peekNextStartedActivity();
        assertEquals(2, sent.getIntExtra("group", -1));
        assertEquals(0, sent.getIntExtra("flag", -1));
        ReviewPhraseActivity phrases = follow(review, ReviewPhraseActivity.class);
        assertEquals("Vocabulary 11 to 20", ((TextView) phrases.findViewById(R.id.title)).getText());
        assertEquals("candid capricious censure conundrum diligent disparage eloquent ephemeral exacerbate frugal",
                words(phrases));

        // The bookmark button toggles the flag column of the Review row whose _id equals the group
        // number: one tap stores 1 and a second stores 0 again.
        phrases.findViewById(R.id.bookmarkButton).performClick();
        assertEquals(1, queryInt("SELECT flag FROM Review WHERE _id = 2"));
        phrases.findViewById(R.id.bookmarkButton).performClick();
        assertEquals(0, queryInt("SELECT flag FROM Review WHERE _id = 2"));
    }

    @Test
    public void studiedFilterListsRememberedOthersOrAllOfTheGroup() {
        // Ids 22 and 25 fall in group 3 (words 21 to 30), so exactly these two show under the
        // remembered filter.
        DatabaseManager.getInstance().setRemember(22, true);
        DatabaseManager.getInstance().setRemember(25, true);
        ReviewPhraseActivity phrases = group(3);
        filter(phrases, 0);
        // The chosen popup item index is stored as the display type, here 0.
        assertEquals(0, PreferenceHelper.getInt(phrases, "pref_display_type_deverb", -1));
        assertEquals("hackneyed meticulous", words(phrases));
        filter(phrases, 1);
        // Item 1 lists the eight words of the group that are not remembered.
        assertEquals("gregarious impetuous lethargic obstinate pragmatic resilient scrutinize tenacious", words(phrases));
        filter(phrases, 2);
        assertEquals(10, ((ListView) phrases.findViewById(R.id.listView1)).getCount());

        // After both are unmarked, the remembered filter finds nothing and the emptyText view is
        // shown instead.
        DatabaseManager.getInstance().setRemember(22, false);
        DatabaseManager.getInstance().setRemember(25, false);
        filter(phrases, 0);
        assertEquals("", words(phrases));
        assertEquals(View.VISIBLE, phrases.findViewById(R.id.emptyText).getVisibility());

        // A second screen is built from the same intent and run through its whole lifecycle to
        // destruction before its adapter's cursor is captured.
        ActivityController<ReviewPhraseActivity> closed = Robolectric.buildActivity(ReviewPhraseActivity.class, phrases.getIntent()).setup();
        CursorAdapter adapter = (CursorAdapter) ((ListView) closed.get().findViewById(R.id.listView1)).getAdapter();
        closed.pause().stop().destroy();
        Cursor left = adapter.getCursor();
        // The filter changes on the live screen only; the destroyed screen's adapter must keep the
        // very same cursor object.
        filter(phrases, 2);
        assertSame("a closed screen reloads no list", left, adapter.getCursor());
    }

    @Test
    public void rowTapShowsMeaningAndSpeaksAndTheTogglesSwitchDisplayAndAudio() {
        ReviewPhraseActivity phrases = group(1);
        ListView list = phrases.findViewById(R.id.listView1);
        // Group 1 starts with abate; the first tap shows its meaning in a popup and also starts an
        // ACTION_CHECK_TTS_DATA request for a result.
        clickRow(list, 0);
        assertEquals("to become less strong or intense", popupText());
        Intent check = shadowOf(phrases).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // Answering the check with CHECK_VOICE_DATA_PASS is what lets the next tap speak through
        // the application's TextToSpeech.
        shadowOf(phrases).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        TextToSpeech tts = ((TitanApplication) RuntimeEnvironment.getApplication()).getTextToSpeech();
        popup().dismiss();
        clickRow(list, 0);
        assertEquals("abate", shadowOf(tts).getLastSpokenText());

        phrases.findViewById(R.id.audioButton).performClick();
        assertFalse(PreferenceHelper.getBoolean(phrases, "PREF_AUDIO_ENABLE_IN_REVIEW", true));
        // Switching the display mode to "Meaning" makes rows show the meaning in txt_meaning;
        // idle() runs before the row is read.
        phrases.findViewById(R.id.displayModeText).performClick();
        idle();
        assertEquals("Meaning", ((TextView) phrases.findViewById(R.id.displayModeText)).getText());
        assertEquals("to become less strong or intense",
                ((TextView) list.getChildAt(0).findViewById(R.id.txt_meaning)).getText());
        popup().dismiss();
        shadowOf(tts).clearLastSpokenText();
        // In meaning mode the popup shows the keyword instead, and with audio off nothing is
        // spoken, so the cleared text stays null.
        clickRow(list, 0);
        assertEquals("abate", popupText());
        assertNull(shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void rowMenuRemembersAndBookmarksAndTheBookmarkRowListsFlaggedWordsWhateverTheFilter() {
        ReviewActivity review = fromMain(0, ReviewActivity.class);
        clickRow(review.findViewById(R.id.mainMenuList), 1);
        ReviewPhraseActivity phrases = follow(review, ReviewPhraseActivity.class);
        ListView list = phrases.findViewById(R.id.listView1);
        // Row 2 of group 1 is word id 3; menu item 0 sets its isremember column.
        list.getChildAt(2).findViewById(R.id.img_menu).performClick();
        clickPopupItem(0);
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = 3"));
        // Menu item 2 on row 4 sets the flag column of word id 5.
        list.getChildAt(4).findViewById(R.id.img_menu).performClick();
        clickPopupItem(2);
        assertEquals(1, queryInt("SELECT flag FROM vocabulary WHERE _id = 5"));

        // The remembered-only filter is stored first, yet the Bookmark list still shows adamant
        // (id 5), which was flagged but never remembered.
        PreferenceHelper.putInt(phrases, "pref_display_type_deverb", 0);
        clickRow(review.findViewById(R.id.mainMenuList), 0);
        ReviewPhraseActivity bookmarks = follow(review, ReviewPhraseActivity.class);
        assertEquals("Bookmark", ((TextView) bookmarks.findViewById(R.id.title)).getText());
        assertEquals("adamant", words(bookmarks));
        // The Bookmark group hides its own bookmark button.
        assertEquals(View.GONE, bookmarks.findViewById(R.id.bookmarkButton).getVisibility());
    }


    /** The group's screen, started with the extras ReviewActivity sends for that row. */
    private static ReviewPhraseActivity group(int group) {
        return start(ReviewPhraseActivity.class, new Intent().putExtra("group", group).putExtra("flag", 0));
    }


    /**
     * Opens the de_verb_mode popup and picks an item: 0 lists remembered words, 1 the others, 2
     * the whole group, as the tests above show.
     */
    private static void filter(Activity phrases, int item) {
        phrases.findViewById(R.id.de_verb_mode).performClick();
        clickPopupItem(item);
    }

    /** The keywords the list holds, in order. */
    private static String words(Activity phrases) {
        ListView list = phrases.findViewById(R.id.listView1);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is the adapter's cursor moved to that position, so the keyword is read
            // straight from its column.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            text.append(i == 0 ? "" : " ").append(row.getString(row.getColumnIndex("keyword")));
        }
        return text.toString();
    }

    private static PopupWindow popup() {
        // The latest popup window is tracked application-wide, so this is whichever popup opened
        // last, not one bound to an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText() {
        // Fails at once if that popup is closed; its content view must be a single TextView.
        assertTrue(popup().isShowing());
        return ((TextView) popup().getContentView()).getText().toString();
    }
}
