/*
 * Tests of the two quiz screens, opened on practice rows through PracticeTest.choosePractice, with
 * each question checked against vocabulary rows read straight from the database. words builds the
 * expected keyword-to-meaning map in _id order, and assertOptions checks each set of four answers
 * against it. Quizzes 1 loads its words in an AsyncTask that is made to run inline, and its
 * countdown is driven by advancing the main looper. Quizzes 2 is checked through its radio group,
 * navigation bars, mode switch and bookmark, and its static pickRandomIndices is tested on its
 * own. MODE is the preference both screens clear when switched to meaning mode.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.bratedex.app.en.satvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.en.satvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.DatabaseManager;
import util.PreferenceHelper;

import static com.bratedex.app.en.satvocabulary.PracticeTest.choosePractice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quizzes 1 (Activity_Select_Game) and Quizzes 2 (PracticeWithReview). */
public class QuizTest extends AppTestBase {

    /**
     * Preference key for the word-or-meaning display mode; it reads false after switching to
     * meaning.
     */
    private static final String MODE = "pref_PREF_DISPLAY_IN_REVIEW";

    /** keyword -> meaning of the words matching `where`, in _id order. */
    private static Map<String, String> words(String where) {
        // A LinkedHashMap keeps the _id order the quizzes ask in; a duplicated keyword would leave
        // only one entry.
        Map<String, String> words = new LinkedHashMap<>();
        // CAST makes SQLite return the meaning as text, so getString works on it.
        try (Cursor c = db().rawQuery("SELECT keyword, CAST(meaning AS TEXT) FROM vocabulary WHERE " + where
                + " ORDER BY _id", null)) {
            while (c.moveToNext()) words.put(c.getString(0), c.getString(1));
        }
        return words;
    }

    /** Four distinct options, all from `pool`, exactly one of them `right`. */
    private static void assertOptions(List<String> options, String right, Set<String> pool) {
        // A set of four only results when no option repeats; the list itself is the failure
        // message.
        assertEquals(options.toString(), 4, new HashSet<>(options).size());
        assertTrue(options.toString(), pool.containsAll(options));
        // The right answer must appear exactly once among the four.
        assertEquals(1, Collections.frequency(options, right));
    }

    private static final int[] OPTIONS = {R.id.OptionA, R.id.OptionB, R.id.OptionC, R.id.OptionD};

    private static List<String> quiz1Options(View view) {
        List<String> options = new ArrayList<>();
        // The first four characters of each option's text are dropped, leaving only the answer.
        for (int id : OPTIONS) options.add(text(view, id).substring(4));
        return options;
    }

    /** Opens Quizzes 1 for a practice row; its AsyncTask loads the words on the test's thread. */
    private static View loadQuiz1(int row) {
        // Running AsyncTask work on the calling thread means the words are loaded by the time
        // start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Dialog item 1 opens Quizzes 1.
        Activity_Select_Game game = start(Activity_Select_Game.class, choosePractice(row, 1));
        return game.getWindow().getDecorView();
    }

    @Test
    public void quiz1AsksTheGroupsTenWordsTimesEachAndScores() {
        Map<String, String> group = words("_id BETWEEN 11 AND 20");
        TitanApplication app = (TitanApplication) RuntimeEnvironment.getApplication();
        // With an engine set on the application, each question is spoken and no voice-data check
        // is started, as checked after the loop.
        app.setTextToSpeech(new TextToSpeech(app, null));
        View view = loadQuiz1(2);
        click(view, R.id.start_button);
        int q = 0;
        for (Map.Entry<String, String> word : group.entrySet()) {
            assertEquals(word.getKey(), text(view, R.id.WordtoRememberText));
            assertEquals(word.getKey(), shadowOf(app.getTextToSpeech()).getLastSpokenText());
            List<String> options = quiz1Options(view);
            assertOptions(options, word.getValue(), new HashSet<>(group.values()));
            int right = options.indexOf(word.getValue());
            // The third question is left unanswered: 5 s in, the timer shows 00:10, and 10 s later
            // it times out and counts as wrong, giving 1 right of 3.
            if (q == 2) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                assertEquals("00:10", text(view, R.id.countdown_timer));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                assertEquals("1/3/33.33%", text(view, R.id.score_bar));
            } else {
                // On the second question, (right + 1) % 4 picks a wrong option; for example, right
                // = 3 clicks option A.
                click(view, OPTIONS[q == 1 ? (right + 1) % 4 : right]);
            }
            if (q == 0) assertEquals("1/1/100.00%", text(view, R.id.score_bar));
            if (q == 1) assertEquals("1/2/50.00%", text(view, R.id.score_bar));
            q++;
        }
        assertNull("with an engine set, no question starts a voice-data check", shadowOf(app).getNextStartedActivity());
        // The tenth answer ends the quiz: the group holds its ten words, not the eleventh.
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score.isShowing());
        assertEquals("8", text(score.getWindow().getDecorView(), R.id.score_correctcount));
        assertEquals("2", text(score.getWindow().getDecorView(), R.id.score_wrongcount));
        // Finishing the quiz sets the flag on the group's practice row.
        assertEquals(1, queryInt("SELECT flag FROM practice WHERE _id = 2"));
        click(score.getWindow().getDecorView(), R.id.score_ok_button);
        assertFalse(score.isShowing());
        assertEquals(10, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.resultlist)).getCount());

        // Restart shows the start button again and clears the score bar.
        click(view, R.id.control_restart_learn);
        assertEquals(View.VISIBLE, view.findViewById(R.id.start_button).getVisibility());
        assertEquals("", text(view, R.id.score_bar));
        // The mode label flips the display to meaning, so the first question shows candid's
        // meaning and the options become keywords.
        click(view, R.id.mode_label);
        assertFalse(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), MODE, true));
        assertEquals("Meaning", text(view, R.id.mode_label));
        click(view, R.id.start_button);
        assertEquals("honest and direct", text(view, R.id.WordtoRememberText));
        assertOptions(quiz1Options(view), "candid", group.keySet());
    }

    @Test
    public void quiz1StartsOnlyWithMoreThanFourWords() {
        // Only four flagged words means the bookmark quiz refuses to start and keeps its start
        // button.
        for (int id = 1; id <= 4; id++) DatabaseManager.getInstance().setFlag(id, true);
        View view = loadQuiz1(0);
        click(view, R.id.start_button);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("greater than 4"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.start_button).getVisibility());
        assertEquals("", text(view, R.id.WordtoRememberText));

        // A fifth flagged word is enough, and the options then come from the five flagged
        // meanings.
        DatabaseManager.getInstance().setFlag(9, true);
        Map<String, String> flagged = words("flag = 1");
        view = loadQuiz1(0);
        click(view, R.id.start_button);
        assertEquals("abate", text(view, R.id.WordtoRememberText));
        assertOptions(quiz1Options(view), flagged.get("abate"), new HashSet<>(flagged.values()));
    }

    private static List<String> quiz2Options(RadioGroup group) {
        List<String> options = new ArrayList<>();
        // Options are read in the radio group's child order, matching the indices used for
        // clicking.
        for (int i = 0; i < group.getChildCount(); i++) options.add(((RadioButton) group.getChildAt(i)).getText().toString());
        return options;
    }

    private static int shownBar(View view) {
        // Returns the id of the one visible bar; the inner assertion fails if a second bar is
        // visible, and 0 means none is.
        int shown = 0;
        for (int id : new int[]{R.id.firstNavBar, R.id.middleNavBar, R.id.lastNavBar}) {
            if (view.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }

    @Test
    public void quiz2OffersFourAnswersChecksAndNavigates() {
        Map<String, String> group = words("_id BETWEEN 11 AND 20");
        PracticeWithReview quiz = start(PracticeWithReview.class, choosePractice(2, 2));
        View view = quiz.getWindow().getDecorView();
        RadioGroup options = quiz.findViewById(R.id.optionGroup);
        // chosen records the index of the correct option on question 1, for reuse on question 2.
        int q = 0, chosen = -1;
        for (Map.Entry<String, String> word : group.entrySet()) {
            assertEquals("Question (" + (q + 1) + "/10)", text(view, R.id.questionCounter));
            assertEquals((q + 1) + ". " + word.getKey(), text(view, R.id.questionText));
            assertOptions(quiz2Options(options), word.getValue(), new HashSet<>(group.values()));
            // The first question shows the first bar, the tenth shows the last bar, and every
            // other question shows the middle bar.
            assertEquals(q == 0 ? R.id.firstNavBar : q == 9 ? R.id.lastNavBar : R.id.middleNavBar, shownBar(view));
            if (q == 0) {
                int right = quiz2Options(options).indexOf(word.getValue());
                RadioButton wrong = (RadioButton) options.getChildAt((right + 1) % 4);
                // A wrong pick turns red; picking the correct one afterwards gives it the colour
                // parsed below.
                wrong.performClick();
                assertEquals(Color.RED, wrong.getCurrentTextColor());
                RadioButton correct = (RadioButton) options.getChildAt(right);
                correct.performClick();
                assertEquals(Color.parseColor("#303F9F"), correct.getCurrentTextColor());
                chosen = right;
            }
            if (q == 1) { // nothing is checked yet, and question 1's position takes the dot
                assertEquals(-1, options.getCheckedRadioButtonId());
                RadioButton same = (RadioButton) options.getChildAt(chosen);
                same.performClick();
                assertTrue(same.isChecked());
            }
            // From the first bar the next button advances and from the middle bar the forward
            // button does, while the tenth question is the last, so there is no click after it.
            if (q < 9) click(view, q == 0 ? R.id.nextButtonPractice : R.id.forwardButtonPractice);
            q++;
        }
        // From question 10, backward goes to 9 and previous goes to 8, which shows the middle bar.
        click(view, R.id.backwardButtonPractice);
        assertEquals("Question (9/10)", text(view, R.id.questionCounter));
        click(view, R.id.previousButtonPractice);
        assertEquals("Question (8/10)", text(view, R.id.questionCounter));
        assertEquals(R.id.middleNavBar, shownBar(view));

        // Switching mode clears MODE and goes back to question 1, now showing the meaning with
        // keywords as options.
        click(view, R.id.switchModePractice);
        assertFalse(PreferenceHelper.getBoolean(quiz, MODE, true));
        assertEquals("1. honest and direct", text(view, R.id.questionText));
        assertOptions(quiz2Options(options), "candid", group.keySet());
        click(view, R.id.nextButtonPractice);
        // Renew goes back to question 1 and its first bar.
        click(view, R.id.switchModePractice_renew);
        assertEquals("Question (1/10)", text(view, R.id.questionCounter));
        assertEquals(R.id.firstNavBar, shownBar(view));

        // The bookmark belongs to this group's practice row, not to row 0.
        click(view, R.id.bookmark_practice_btn);
        assertEquals(1, queryInt("SELECT flag FROM practice WHERE _id = 2"));
        assertEquals(0, queryInt("SELECT flag FROM practice WHERE _id = 0"));
    }

    @Test
    public void pickRandomIndicesGivesDistinctIndicesOfTheWholeRangeWithoutTheExcludedOne() {
        for (int max : new int[]{6, 9}) {
            Set<Integer> drawn = new HashSet<>();
            for (int run = 0; run < 100; run++) {
                // excluded cycles through 0..max; for example, max 6 at run 10 excludes 3.
                int excluded = run % (max + 1);
                Set<Integer> picked = new HashSet<>();
                for (int index : PracticeWithReview.pickRandomIndices(excluded, max, 0)) {
                    assertNotEquals(excluded, index);
                    assertTrue(index >= 0 && index <= max);
                    picked.add(index);
                }
                // Each call must give four distinct indices in 0..max, none equal to excluded.
                assertEquals(4, picked.size());
                drawn.addAll(picked);
            }
            // Across the 100 runs every index from 0 to max has to come up at least once.
            assertEquals("every index 0.." + max + " is drawn", max + 1, drawn.size());
        }
    }

    @Test
    public void quiz2OnBookmarksNeedsSevenWords() {
        // With six flagged words the bookmark quiz shows a dialog asking for 7 and hides its
        // bookmark button, and OK finishes the screen.
        for (int id = 1; id <= 6; id++) DatabaseManager.getInstance().setFlag(id, true);
        PracticeWithReview quiz = start(PracticeWithReview.class, choosePractice(0, 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), android.R.id.message).startsWith("We need 7 "));
        assertEquals(View.GONE, quiz.findViewById(R.id.bookmark_practice_btn).getVisibility());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());

        // A seventh flagged word lets it start, with 7 questions, the first being abate.
        DatabaseManager.getInstance().setFlag(7, true);
        quiz = start(PracticeWithReview.class, choosePractice(0, 2));
        assertEquals("Question (1/7)", text(quiz.getWindow().getDecorView(), R.id.questionCounter));
        assertEquals("1. abate", text(quiz.getWindow().getDecorView(), R.id.questionText));
    }
}
