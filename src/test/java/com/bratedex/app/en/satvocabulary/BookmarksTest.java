/*
 * Tests the bookmarks screen against the shipped database. Each test flags chosen vocabulary ids
 * through DatabaseManager, then opens the screen either from the launcher's list or directly. It
 * drives the expandable list and its popup menus and checks rows, stored preferences and database
 * columns. The helpers read the list by on-screen position, so an expanded group's child pushes
 * every later row down by one. The screen field must be set at the start of each test before any
 * helper runs.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.MainActivity;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.Activity.YourWordActivity;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.DatabaseManager;
import util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Your Bookmarks (YourWordActivity), its rows (PhraseTreeAdapter) and their menu. */
public class BookmarksTest extends AppTestBase {

    private YourWordActivity screen;

    @Test
    public void mainEntryListsFlaggedWordsByKeywordExpandsSpeaksAndUnbookmarksARow() {
        // Passed out of order: ids 3, 7 and 12 are abstain, alleviate and capricious, and the list
        // still shows them in that order.
        flag(12, 3, 7);
        MainActivity main = startMain();
        // A passing answer is what gives the application the engine that the speak icon uses
        // further down.
        shadowOf(main).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null); // the start's voice-data check
        // Entry 2 of the launcher list leads to bookmarks; follow asserts the started intent names
        // YourWordActivity.
        clickRow(main.findViewById(R.id.entryList), 2);
        screen = follow(main, YourWordActivity.class);
        assertEquals("abstain alleviate capricious", keywords());

        // Clicking group 0 expands it, so its child takes list position 1 and alleviate moves to
        // position 2.
        list().performItemClick(row(0), 0, 0);
        idle();
        assertTrue(list().isGroupExpanded(0));
        View child = list().getChildAt(1);
        assertNotNull(child.findViewById(R.id.img_icon_record));
        assertNotNull(child.findViewById(R.id.img_play));
        child.findViewById(R.id.img_speak).performClick();
        TextToSpeech tts = ((TitanApplication) RuntimeEnvironment.getApplication()).getTextToSpeech();
        assertEquals("the start's engine speaks the word", "abstain", shadowOf(tts).getLastSpokenText());

        row(2).findViewById(R.id.img_bookmark).performClick(); // alleviate, below abstain's child
        idle();
        // Unbookmarking clears the database flag and removes the row from the list at once.
        assertEquals(0, queryInt("SELECT flag FROM vocabulary WHERE _id = 7"));
        assertEquals("abstain capricious", keywords());
    }

    @Test
    public void displayPopupSwitchesWordMeaningBothAndRowsRevealMeaning() {
        flag(3);
        screen = start(YourWordActivity.class, new Intent());
        // With one bookmark row 0 is abstain, and the default display shows both keyword and
        // meaning.
        assertEquals("abstain|to choose not to do something", shown());

        // Item 2 stores display mode 1; items 1 and 3 store 0 and 2, so the stored value is the
        // item index minus one.
        display(2);
        assertEquals(1, PreferenceHelper.getInt(screen, "pref_display_lang", -1));
        // In meaning-only mode the keyword view carries the meaning and the meaning view is
        // hidden, hence nothing after the bar.
        assertEquals("to choose not to do something|", shown());
        display(1);
        assertEquals(0, PreferenceHelper.getInt(screen, "pref_display_lang", -1));
        assertEquals("abstain|", shown());
        // In word-only mode the expand icon reveals this row's meaning without changing the stored
        // mode.
        row(0).findViewById(R.id.img_expand_icon).performClick();
        idle();
        assertEquals("abstain|to choose not to do something", shown());
        display(3);
        assertEquals(2, PreferenceHelper.getInt(screen, "pref_display_lang", -1));
        // Mode 2 already shows both texts, so the reveal icon is hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.img_expand_icon).getVisibility());
    }

    @Test
    public void rowMenuOpensCardRemembersOpensTrainerCopiesAndUnbookmarks() {
        flag(3, 7);
        screen = start(YourWordActivity.class, new Intent());
        // Row 1 is alleviate (id 7); item 1 starts its card with REQUEST_FROM 1, the word id and
        // list position 1.
        menu(1, 1);
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowPhraseActivityViewpager.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("REQUEST_FROM", 0));
        assertEquals(7, card.getIntExtra("VERB_ID", 0));
        assertEquals(1, card.getIntExtra("LISTPOSITION", 0));

        // Item 0 marks the word remembered, item 3 opens the spelling screen and item 4 copies the
        // keyword and shows a toast.
        menu(1, 0);
        assertEquals(1, queryInt("SELECT isremember FROM vocabulary WHERE _id = 7"));
        menu(1, 3);
        // The spelling screen's question is the word's meaning, not the word itself.
        TextView question = follow(screen, ActivityRememberWord.class).findViewById(R.id.questionView);
        assertEquals("to make pain or a problem less severe", question.getText().toString());
        menu(1, 4);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("alleviate", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // Item 2 comes last because it removes alleviate, leaving only abstain in the list.
        menu(1, 2);
        assertEquals(0, queryInt("SELECT flag FROM vocabulary WHERE _id = 7"));
        assertEquals("abstain", keywords());
    }

    @Test
    public void deleteButtonClearsEveryBookmark() {
        flag(3, 7, 30);
        screen = start(YourWordActivity.class, new Intent());
        // The delete button asks first; only the dialog's positive button clears the flags, after
        // which the empty-bookmark view shows.
        screen.findViewById(R.id.buttonTop_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, queryInt("SELECT COUNT(*) FROM vocabulary WHERE flag = 1"));
        assertEquals(0, list().getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_bookmark).getVisibility());
    }

    private static void flag(int... ids) {
        // Writes the flags straight to the database before the screen starts, so the screen reads
        // them when it loads.
        for (int id : ids) DatabaseManager.getInstance().setFlag(id, true);
    }

    private ExpandableListView list() {
        return screen.findViewById(R.id.bookmarklistview);
    }

    /** The view at that position of the list (an expanded group's child takes a position). */
    private View row(int position) {
        // Only views the list has laid out count; a position past them gives null.
        return list().getChildAt(position);
    }

    /** The keywords the group rows show, in list order. */
    private String keywords() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list().getChildCount(); i++) {
            // Rows without a keyword view, such as an expanded child, give null here and are
            // skipped, so only group rows count.
            TextView keyword = row(i).findViewById(R.id.txt_keyword);
            if (keyword != null) text.append(text.length() == 0 ? "" : " ").append(keyword.getText());
        }
        return text.toString();
    }

    /** Row 0's keyword text and, when it shows, its meaning text. */
    private String shown() {
        TextView meaning = row(0).findViewById(R.id.txt_meaning);
        // The meaning part is empty when the meaning view is not visible, for example "abstain|"
        // in word-only mode.
        return ((TextView) row(0).findViewById(R.id.txt_keyword)).getText() + "|"
                + (meaning.getVisibility() == View.VISIBLE ? meaning.getText() : "");
    }

    private void display(int item) {
        // The top-right button opens the display popup; clickPopupItem then picks from whichever
        // popup appeared last.
        screen.findViewById(R.id.buttonTopRight3).performClick();
        clickPopupItem(item);
    }

    private void menu(int group, int item) {
        // group is a list position, so it matches the group index only while no group above it is
        // expanded.
        row(group).findViewById(R.id.img_menu).performClick();
        clickPopupItem(item);
    }
}
