/*
 * Robolectric tests of the spelling trainer, ActivityRememberWord, which shows a meaning in
 * questionView and letter tiles in wordContainer that the user taps into answerView. A word is
 * learned after five correct rounds, reported by toasts "(2/5)" through "(5/5)" and then
 * "Congratulation"; in the early rounds only tiles whose turn has come are tappable, while in the
 * last two every tile is and the finished word is checked. Tests reach the trainer from the
 * practice dialog, from a review row's menu, or by starting it directly, and they drive it only
 * through tiles: spell() taps a clickable tile for each letter and tappable() reports which
 * letters can still be tapped.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.PracticeHomeActivity;
import com.bratedex.app.en.satvocabulary.Activity.ReviewActivity;
import com.bratedex.app.en.satvocabulary.Activity.ReviewPhraseActivity;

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

/** The spelling trainer (ActivityRememberWord). */
public class TrainerTest extends AppTestBase {

    @Test
    public void practiceDialogOpensTrainerAndFiveRoundsMasterTheWord() {
        // Launcher entry 1 opens practice; practice row 2 shows a dialog whose item 3 starts the
        // trainer.
        PracticeHomeActivity home = fromMain(1, PracticeHomeActivity.class);
        clickRow(home.findViewById(R.id.practiceList), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Activity trainer = follow(home, ActivityRememberWord.class);

        // The trainer starts on candid, whose meaning is the question; the hint button toasts the
        // answer.
        assertEquals("honest and direct", text(trainer, R.id.questionView));
        trainer.findViewById(R.id.hintButton).performClick();
        assertEquals("candid", ShadowToast.getTextOfLatestToast());
        // The first correct spelling already toasts "(2/5)", so five spellings run the count to 5
        // and then congratulate.
        String[] toasts = {"(2/5)", "(3/5)", "(4/5)", "(5/5)", "Congratulation"};
        for (String toast : toasts) {
            spell(trainer, "candid");
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(toast));
        }
        // Once learned, the word stays in the answer and is coloured green.
        assertEquals("candid", text(trainer, R.id.answerView));
        assertEquals(Color.GREEN, ((TextView) trainer.findViewById(R.id.answerView)).getCurrentTextColor());
    }

    @Test
    public void lastTwoStagesCheckTheSpellingWithoutHintsAndUndoResetWork() {
        // Started directly on list position 0 of group 1, which is abate.
        Activity trainer = start(ActivityRememberWord.class, new Intent()
                .putExtra("REQUEST_FROM", 4).putExtra("LISTPOSITION", 0).putExtra("GROUP_ID", 1));
        TextView answer = trainer.findViewById(R.id.answerView);
        // In the first rounds only letters that may come next are tappable; abate begins with a,
        // so both a tiles are.
        assertEquals("aa", tappable(trainer));
        spell(trainer, "ab");
        // Spelling "ab" and then undoing both letters empties the answer, and the b tile must be
        // locked again until an a is placed.
        for (int i = 0; i < 2; i++) trainer.findViewById(R.id.undoButton).performClick();
        assertEquals("the undone b waits for its turn again", "aa", tappable(trainer));
        // Three correct rounds bring the count to (4/5); from there every tile is tappable,
        // "aabet" when sorted.
        spell(trainer, "abate");
        spell(trainer, "abate");
        spell(trainer, "abate");
        assertEquals("aabet", tappable(trainer));

        // Round four takes a complete wrong order and rejects it once all five letters are in,
        // turning the answer red.
        spell(trainer, "etaba");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! You are wrong"));
        assertEquals(Color.RED, answer.getCurrentTextColor());
        // One undo removes the last letter and restores black text.
        trainer.findViewById(R.id.undoButton).performClick();
        assertEquals("etab", answer.getText().toString());
        assertEquals(Color.BLACK, answer.getCurrentTextColor());
        // Four more undos empty the answer so the round can be spelled again.
        for (int i = 0; i < 4; i++) trainer.findViewById(R.id.undoButton).performClick();
        spell(trainer, "abate");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(5/5)"));

        // Round five rejects a wrong order with a different message.
        spell(trainer, "abaet");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry! Something wrong"));
        assertEquals(Color.RED, answer.getCurrentTextColor());

        // Reset clears the answer and its colour and goes back to the first round: both a tiles
        // are tappable again and the next success toasts "(2/5)".
        trainer.findViewById(R.id.resetButton).performClick();
        assertEquals("", answer.getText().toString());
        assertEquals(Color.BLACK, answer.getCurrentTextColor());
        assertEquals("aa", tappable(trainer));
        spell(trainer, "abate");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(2/5)"));
    }

    @Test
    public void reviewRowMenuOpensTrainerOnThatWordAndItMovesAndMarksWords() {
        // With ids 1 and 2 remembered and display type 1 (words not remembered), group 1 lists the
        // eight words from id 3 on, so row 1 is id 4.
        DatabaseManager.getInstance().setRemember(1, true);
        DatabaseManager.getInstance().setRemember(2, true);
        PreferenceHelper.putInt(RuntimeEnvironment.getApplication(), "pref_display_type_deverb", 1);
        ReviewActivity review = fromMain(0, ReviewActivity.class);
        clickRow(review.findViewById(R.id.mainMenuList), 1);
        ReviewPhraseActivity phrases = follow(review, ReviewPhraseActivity.class);
        ListView list = phrases.findViewById(R.id.listView1);
        list.getChildAt(1).findViewById(R.id.img_menu).performClick();
        // Menu item 3 of the row opens the trainer on that word.
        clickPopupItem(3);
        Activity trainer = follow(phrases, ActivityRememberWord.class);

        assertEquals("the ability to make good judgments quickly", text(trainer, R.id.questionView));
        View prev = trainer.findViewById(R.id.prevButton);
        View next = trainer.findViewById(R.id.nextButton);
        prev.performClick();
        // The trainer walks the same eight filtered words: one step back reaches the first and
        // hides prev.
        assertEquals("to choose not to do something", text(trainer, R.id.questionView));
        assertEquals(View.GONE, prev.getVisibility());
        // Seven steps forward from the first reach the eighth, id 10, and hide next.
        for (int i = 0; i < 7; i++) next.performClick();
        assertEquals("to support or strengthen", text(trainer, R.id.questionView));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());

        // The icons of the last word, id 10, are passed to the shared toggle check.
        assertTogglesFlagAndRemember(trainer.findViewById(R.id.bookmarkIcon), trainer.findViewById(R.id.rememberIcon), 10);
        ImageView bookmark = trainer.findViewById(R.id.bookmarkIcon);
        // After one more bookmark tap, leaving and returning must redraw the icon from the stored
        // flag.
        bookmark.performClick();
        prev.performClick();
        next.performClick();
        assertEquals("back on the word, its new flag shows", R.drawable.ic_checked,
                shadowOf(bookmark.getDrawable()).getCreatedFromResId());
    }


    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps, letter by letter, a tappable tile showing that letter. */
    private static void spell(Activity trainer, String word) {
        for (char letter : word.toCharArray()) {
            TextView tile = null;
            for (TextView t : tiles(trainer)) {
                // Only clickable tiles are candidates, and the first match wins, so a letter with
                // no tappable tile fails the assertion instead of tapping a locked one.
                if (tile == null && t.isClickable() && t.getText().toString().equals(String.valueOf(letter))) tile = t;
            }
            assertNotNull("no tappable tile " + letter, tile);
            tile.performClick();
        }
    }

    /** The letters of the tappable tiles, sorted. */
    private static String tappable(Activity trainer) {
        java.util.List<String> letters = new java.util.ArrayList<>();
        for (TextView t : tiles(trainer)) if (t.isClickable()) letters.add(t.getText().toString());
        // Sorting makes the result independent of where the tiles sit on screen.
        java.util.Collections.sort(letters);
        return String.join("", letters);
    }

    private static java.util.List<TextView> tiles(Activity trainer) {
        java.util.List<TextView> tiles = new java.util.ArrayList<>();
        ViewGroup container = trainer.findViewById(R.id.wordContainer);
        // wordContainer holds rows of tiles; every child of every row is taken as a TextView, row
        // by row.
        for (int r = 0; r < container.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) container.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) tiles.add((TextView) row.getChildAt(i));
        }
        return tiles;
    }
}
