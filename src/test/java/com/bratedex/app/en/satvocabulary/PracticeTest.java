/*
 * Tests of the Practice home screen's group list and its mode-choice dialog, and of the Input
 * Answer game that one of those modes opens. choosePractice is shared with QuizTest: it starts the
 * home screen, clicks a group row, picks an item in the dialog that appears and returns the intent
 * that was started, which callers pass on to start(). The game is driven by typing into etAnswer
 * and pressing btnSubmit, and its score reads as right/answered/percentage with two decimals.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.en.satvocabulary.Activity.PracticeHomeActivity;
import com.bratedex.app.en.satvocabulary.Activity.PracticeWithReview;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Practice home and Input Answer. */
public class PracticeTest extends AppTestBase {

    /** Opens Practice, clicks group row `row`, then item `item` of its dialog; returns the intent sent. */
    static Intent choosePractice(int row, int item) {
        // The home screen is started directly with an explicit intent rather than through the main
        // screen.
        PracticeHomeActivity home = start(PracticeHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PracticeHomeActivity.class));
        clickRow(home.findViewById(R.id.practiceList), row);
        // The latest alert dialog is the one this row click just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Idling lets the item's click handler call startActivity before the started intent is
        // read.
        idle();
        return shadowOf(home).getNextStartedActivity();
    }


    /**
     * The decor view covers the whole window, so ids can be found in any part of the layout.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void practiceListsGroupsAndItsDialogOpensEachMode() {
        // The practice table is changed first; the intents below are expected to carry flag 1 for
        // group 2.
        DatabaseManager.getInstance().updateFlag("practice", 1, 2);
        PracticeHomeActivity home = fromMain(1, PracticeHomeActivity.class);
        ListView list = home.findViewById(R.id.practiceList);
        // Four rows are expected, with Bookmark at row 0 and the group for words 11 to 20 at row
        // 2.
        assertEquals(4, list.getCount());
        assertEquals("Bookmark", text(list.getChildAt(0), R.id.txt_group_range));
        assertEquals("Vocabulary 11 to 20", text(list.getChildAt(2), R.id.txt_group_range));

        // The array order matches the dialog's item order, so index `item` gives the screen that
        // item should start.
        Class<?>[] screens = {Actitivy_Input_Game.class, Activity_Select_Game.class, PracticeWithReview.class,
                ActivityRememberWord.class};
        for (int item = 0; item < 4; item++) {
            // Row 2 is clicked again on each pass because picking an item closes the dialog, as
            // the isShowing check confirms.
            clickRow(list, 2);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Select type of practice", shadowOf(dialog).getTitle().toString());
            assertEquals(4, shadowOf(dialog).getItems().length);
            shadowOf(dialog).clickOnItem(item);
            idle();
            assertFalse(dialog.isShowing());
            Intent sent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[item].getName(), sent.getComponent().getClassName());
            // The first three modes receive group and flag extras, while ActivityRememberWord
            // receives REQUEST_FROM 4 and GROUP_ID instead.
            if (item < 3) {
                assertEquals(2, sent.getIntExtra("group", -1));
                assertEquals(1, sent.getIntExtra("flag", -1));
            } else {
                assertEquals(4, sent.getIntExtra("REQUEST_FROM", -1));
                assertEquals(2, sent.getIntExtra("GROUP_ID", -1));
            }
        }
    }

    /**
     * Sets the answer text and submits it with the button.
     */
    private static void answer(Activity game, String text) {
        ((EditText) game.findViewById(R.id.etAnswer)).setText(text);
        click(screen(game), R.id.btnSubmit);
    }

    @Test
    public void inputAnswerGradesEachWordAndShowsScoreAndResults() {
        // Row 2, item 0 opens Input Answer on words 11 to 20.
        Actitivy_Input_Game game = start(Actitivy_Input_Game.class, choosePractice(2, 0));
        View view = screen(game);
        click(view, R.id.btnStart);
        assertEquals("honest and direct", text(view, R.id.tvMeaning));
        // Before the quiz ends, the speak button shows the current word in a toast.
        click(view, R.id.btnSpeak);
        assertEquals("candid", ShadowToast.getTextOfLatestToast());

        // A blank answer is refused with a toast and no score is shown yet.
        answer(game, "  ");
        assertEquals("Please input your answer!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(view, R.id.tvScore));
        // Upper case and a trailing period still count as correct, so the score reads 1 right of 1
        // answered at 100%.
        answer(game, "CANDID.");
        assertEquals("1/1/100.00%", text(view, R.id.tvScore));
        assertEquals("changing mood or behavior suddenly", text(view, R.id.tvMeaning));
        EditText input = game.findViewById(R.id.etAnswer);
        input.setText("wrong");
        // The keyboard's Done action submits as well, making the score 1 of 2, or 50%.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("1/2/50.00%", text(view, R.id.tvScore));
        // Eight more wrong answers bring the total to ten, the group's size.
        for (int i = 0; i < 8; i++) answer(game, "x");

        // Once all ten are answered, the same speak button opens the score dialog, which shows 1
        // right and 9 wrong.
        click(view, R.id.btnSpeak);
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("1", text(score.getWindow().getDecorView(), R.id.correctScore));
        assertEquals("9", text(score.getWindow().getDecorView(), R.id.wrongScore));
        // Next closes the score dialog and opens the results list, one row per question.
        click(score.getWindow().getDecorView(), R.id.btnNext);
        assertFalse(score.isShowing());
        ListView results = ShadowDialog.getLatestDialog().findViewById(R.id.lvResult);
        ListAdapter rows = results.getAdapter();
        assertEquals(10, rows.getCount());
        View first = rows.getView(0, null, results);
        assertEquals("candid", text(first, R.id.txt_word));
        assertEquals("honest and direct", text(first, R.id.txt_meaning));
        // The example column shows the user's answer exactly as typed.
        assertEquals("CANDID.", text(first, R.id.txt_example));
        // Correct words keep the colour parsed here, while wrong ones turn red.
        assertEquals(Color.parseColor("#303F9F"), ((TextView) first.findViewById(R.id.txt_word)).getCurrentTextColor());
        View second = rows.getView(1, null, results);
        assertEquals("wrong", text(second, R.id.txt_example));
        assertEquals(Color.RED, ((TextView) second.findViewById(R.id.txt_word)).getCurrentTextColor());

        // Reset starts over with fresh counts; the menu's reset hides the quiz again.
        click(view, R.id.btnAction02);
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnStart).getVisibility());
        click(view, R.id.btnStart);
        assertEquals("honest and direct", text(view, R.id.tvMeaning));
        answer(game, "candid");
        assertEquals("1/1/100.00%", text(view, R.id.tvScore));
        shadowOf(game).clickMenuItem(R.id.menuReset);
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.tvScore).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnStart).getVisibility());

        // btnAction01 toggles the flag on practice row 2, first to 1 and then back to 0.
        click(view, R.id.btnAction01);
        assertEquals(1, queryInt("SELECT flag FROM practice WHERE _id = 2"));
        click(view, R.id.btnAction01);
        assertEquals(0, queryInt("SELECT flag FROM practice WHERE _id = 2"));
    }

    @Test
    public void answerCheckIgnoresCaseOuterSpacesAndOneTrailingPeriod() {
        Actitivy_Input_Game game = start(Actitivy_Input_Game.class, choosePractice(2, 0));
        click(screen(game), R.id.btnStart);
        // Traced with words 11 to 14: "  Candid " is trimmed and case-folded, so it is right
        // (1/1); "capricious.." loses only one period, so it is wrong (1/2); "censure." is right
        // (2/3 = 66.67%); the inner space in "con undrum" makes it wrong (2/4).
        String[] answers = {"  Candid ", "capricious..", "censure.", "con undrum"};
        String[] scores = {"1/1/100.00%", "1/2/50.00%", "2/3/66.67%", "2/4/50.00%"};
        for (int i = 0; i < answers.length; i++) {
            answer(game, answers[i]);
            assertEquals(answers[i], scores[i], text(screen(game), R.id.tvScore));
        }
    }
}
