/*
 * Runs a spell-the-word drill over a list of vocabulary rows. onCreate picks a SQL query from the
 * launch extras and a display preference, opens one cursor and steps it to the chosen row, and
 * loadCurrentWord reads that row's keyword and meaning. Each round, restartRound shuffles the
 * word's letters into tappable tiles built by buildLetterViews, and onClick appends tapped tiles
 * to the answer while updateLetterStates highlights the next expected letter. Completing a word
 * advances a five-stage LearningStage sequence; the last two stages give no hints and check the
 * answer against the word. Prev and next move the shared cursor and rebuild the screen by calling
 * loadCurrentWord, restartRound and updateIcons in that order.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import base.BaseActivity;

import v2.LetterItem;
import v2.LetterSlot;

import util.DatabaseManager;
import util.MeaningDecoder;
import util.PreferenceHelper;

public class ActivityRememberWord extends BaseActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Row _id from the launch extras; only the search request (type 2) uses it, to select that one
     * row.
     */
    int verbId;

    /**
     * Created only in onActivityResult after a voice-data check passes; it is stored in
     * TitanApplication, and speech is played through the application's instance.
     */
    TextToSpeech tts;
    ImageView closeButton;
    ImageView resetButton, rememberIcon, bookmarkIcon;
    LinearLayout wordContainer;
    /**
     * Letters of the current word with their original positions; restartRound shuffles this list
     * in place, and the tiles and the hint lookup read it.
     */
    ArrayList < LetterItem > letters;
     ImageView undoButton, hintButton;
    TextView answerView, questionView;
    Button prevButton, nextButton;
     ImageView speakerIcon;
    String word = "Hello", meaning = "";
    /**
     * One slot per tile, in build order; the active flag marks tiles not yet picked, which is what
     * updateLetterStates and undo check.
     */
    List < LetterSlot > wordViews = new ArrayList < LetterSlot > (); // Use a list of tuples to store TextView and its status
    /**
     * Picked tiles in tap order; getAnswer joins their texts and undo removes the last one.
     */
    List < View > selectedViews = new ArrayList < View > ();
    /**
     * Collects each row layout that buildLetterViews adds to wordContainer.
     */
    ArrayList < Object > rows = new ArrayList < Object > ();
    /**
     * Number of letters picked this round, which is also the original index of the letter expected
     * next; e.g. after two picks in "cat" it is 2, so "t" is expected.
     */
    int typedCount = 0;

    Context context;
    /**
     * _id of the row under the cursor, set by updateIcons; toggleBookmark and toggleRemember act
     * on it, so they rely on updateIcons having run for the current row.
     */
    int id;

    /**
     * Round counter for one word: the first three rounds use hints, the fourth and fifth check the
     * answer against the word, and restartRound resets it to FIRST_TIME.
     */
    enum LearningStage {
        FIRST_TIME,
        SECOND_TIME,
        THIRD_TIME,
        FOUR_TIME,
        FIFTH_TIME
    }

    LearningStage stage = LearningStage.FIRST_TIME;
    /**
     * When false, updateLetterStates returns at once, so no tile is highlighted or disabled.
     */
    boolean enableHints = true;
    Cursor cursor = null;
    /**
     * Index of the starting row in the query result, taken from the extras for request types 1, 3
     * and 4.
     */
    int pos = 0;
    /**
     * Group letter for request type 3; "*" selects every word instead of a prefix.
     */
    String currentChar = "";
    /**
     * Launch source from the REQUEST_FROM extra: 1 bookmarks, 2 a single search result, 3 a letter
     * group, 4 a numbered group of ten ids, or bookmarks when that group id is below 1.
     */
    int type = 0;
    int group_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme "2" selects the dark theme and layout, and any other value, including the default
        // "1", selects the light ones; setTheme comes before setContentView so the layout inflates
        // with that theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(R.style.DarkTheme);
            setContentView(R.layout.activity_remember_word_dark);


        }
        else {
            setTheme(R.style.CustomTheme);
            setContentView(R.layout.activity_remember_word);
        }

        context = this;
        initBaseViews();
        attachActivity(this);


        // Without extras every field keeps its default, and type stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            verbId = bundle.getInt("VERB_ID");
            type = bundle.getInt("REQUEST_FROM");
            if (type == 3) {
                group_id = bundle.getInt("GROUP_ID");
                pos = bundle.getInt("LISTPOSITION");
                currentChar = bundle.getString("GROUP_LETTER");
            }
            if (type == 1) {
                pos = bundle.getInt("LISTPOSITION");

            }
            if (type == 4) {
                pos = bundle.getInt("LISTPOSITION");
                group_id = bundle.getInt("GROUP_ID");

            }

        }

        String sql = "";
        String[] selectionArgs = null;
        // Filter on the remembered flag: 0 lists only remembered words, 1 lists only words not yet
        // remembered, and 2, the default, lists all words.
        int deverb_style = PreferenceHelper.getInt(context, "pref_display_type_deverb", 2);

        TextView title = (TextView) findViewById(R.id.headerText);
        switch (type) {
        case 3:
            if (currentChar.equals("*")) {
                title.setText("All ");
                switch (deverb_style) {
                case 0:
                    sql = "SELECT * FROM vocabulary where (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
                    break;
                case 1:
                    sql = "SELECT * FROM vocabulary where (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
                    break;
                case 2:
                    sql = "SELECT * FROM vocabulary ORDER BY keyword COLLATE NOCASE ";
                    break;
                }
            }
            else {
                // Prefix match, e.g. "b" becomes "b%"; the pattern is bound through selectionArgs
                // instead of being joined into the SQL text.
                String pattern = currentChar + "%";
                switch (deverb_style) {
                case 0:
                    sql = "SELECT * FROM vocabulary where (keyword like ?) AND (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
                    selectionArgs = new String[] { pattern };
                    break;
                case 1:
                    sql = "SELECT * FROM vocabulary where (keyword like ?) AND (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
                    selectionArgs = new String[] { pattern };
                    break;
                case 2:
                    sql = "SELECT * FROM vocabulary where keyword like ? ORDER BY keyword COLLATE NOCASE ";
                    selectionArgs = new String[] { pattern };
                    break;
                }
                title.setText("Group letter " + currentChar);
            }

            break;
        case 2:
            title.setText("Search result");
            // Selects the single row whose _id is verbId.
            sql = "SELECT * FROM vocabulary where _id = " + verbId;
            break;

        case 1:
            title.setText("Your Bookmark");
            sql = "SELECT * FROM vocabulary where flag = 1";
            break;
        case 4: {
            // A group id below 1 falls back to the bookmarked words ordered by id.
            if (group_id < 1) {
                title.setText("Your Bookmark");
                sql = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
            }
            else {
                // Each group covers ten consecutive ids: group 3 gives offset 20, start 21 and end
                // 30.
                int offset = (group_id - 1) * 10;
                int start = offset + 1;
                int end = offset + 10;
                title.setText(("Review phrases from " + start + " to " + end));
                sql = "SELECT * FROM vocabulary where (_id >= " + start + ") AND (_id <= " + end + ")";

                // This switch replaces the query above, adding the remembered filter for styles 0
                // and 1; the ORDER BY is appended after it.
                switch (deverb_style) {
                case 0:
                    sql = "SELECT * FROM vocabulary where (_id >= " + start + ") AND (_id <= " + end + ") AND (isremember = 1) "; // orderBy Id
                    break;
                case 1:
                    sql = "SELECT * FROM vocabulary where (_id >= " + start + ") AND (_id <= " + end + ") AND (isremember = 0) "; // orderBy Id
                    break;
                case 2:
                    sql = "SELECT * FROM vocabulary where (_id >= " + start + ") AND (_id <= " + end + ")"; // orderBy Id
                    break;
                }
                sql += " ORDER by _id ASC";
            }
            break;
        }

        }


        // The cursor stays open for the whole screen: prev and next move it, and onDestroy closes
        // it.
        cursor = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, selectionArgs);
        cursor.moveToFirst();
        cursor.getCount();
        // Steps forward pos rows from the first so the cursor lands on the entry tapped in the
        // calling list, e.g. pos 3 ends on the fourth row; a search result (type 2) is already on
        // its single row.
        switch (type) {
        case 4:
        case 3:
        case 1:
            for (int i = 0; i < pos; i++) {
                cursor.moveToNext();
            }
            break;
        }

        closeButton = (ImageView) findViewById(R.id.closeButton);
        resetButton = (ImageView) findViewById(R.id.resetButton);
        rememberIcon = (ImageView) findViewById(R.id.rememberIcon);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmarkIcon);

        closeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        rememberIcon.setOnClickListener(this);
        bookmarkIcon.setOnClickListener(this);

        undoButton = (ImageView) findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);

        hintButton = (ImageView) findViewById(R.id.hintButton);
        hintButton.setOnClickListener(this);

        answerView = (TextView) findViewById(R.id.answerView);
        questionView = (TextView) findViewById(R.id.questionView);

        speakerIcon = (ImageView) findViewById(R.id.speakerIcon);
        speakerIcon.setOnClickListener(this);

        prevButton = (Button) findViewById(R.id.prevButton);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextButton);

        nextButton.setOnClickListener(this);
        wordContainer = (LinearLayout) findViewById(R.id.wordContainer);

        enableHints = true;

        // The order matters: loadCurrentWord fills letters and meaning, restartRound builds the
        // tiles from them, and updateIcons sets id and the toggle icons for that same row.
        loadCurrentWord();

        restartRound();
        updateIcons();

    }

    /**
     * Shows prev and next only where the cursor can move: with one row both are hidden, on the
     * first row prev is hidden, and on the last row next is hidden. It then sets id from the
     * current row and chooses the bookmark and remember icons from a fresh query by that id.
     */
    void updateIcons() {
        if (cursor != null) {
            if (cursor.getCount() == 1) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
            }
            else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                int pos = cursor.getPosition();
                if (pos == cursor.getCount() - 1) {
                    nextButton.setVisibility(View.GONE);
                }
                pos = cursor.getPosition();
                if (pos == 0) {
                    prevButton.setVisibility(View.GONE);
                }
            }

            // id must be set here before either toggle runs, because both query and update by it.
            id = cursor.getInt(cursor.getColumnIndex("_id"));

            // The flags are read from the database, since the toggles write there and not to
            // this cursor's rows.
            Cursor row = DatabaseManager.getInstance().getDatabase(context).rawQuery(
                    "SELECT flag, isremember FROM vocabulary where _id = ?", new String[] {String.valueOf(id)});
            row.moveToFirst();
            int flag = row.getInt(row.getColumnIndex("flag"));
            boolean flag_bool = false;
            if (flag == 1) flag_bool = true;
            int remember = row.getInt(row.getColumnIndex("isremember"));
            row.close();
            boolean remember_bool = false;
            if (remember == 1) remember_bool = true;

            // Update bookmarkIcon based on flag
            if (flag_bool) {
                bookmarkIcon.setImageResource(R.drawable.ic_checked);
            }
            else {
                bookmarkIcon.setImageResource(R.drawable.ic_uncheck);
            }

            // Update rememberIcon based on remember
            if (remember_bool) {
                rememberIcon.setImageResource(R.drawable.ic_remember);
            }
            else {
                rememberIcon.setImageResource(R.drawable.ic_un_remember);
            }
        }

    }

    /**
     * Lays the tiles out in rows of getColumnsPerRow tiles; e.g. 7 letters with 5 columns gives
     * ceil(7/5.0) = 2 rows, holding 5 and 2 tiles. Tile text comes from the letters field in its
     * shuffled order, each tile is 40dp square with 10px margins, and each one gets a LetterSlot
     * marked active.
     */
    void buildLetterViews(ArrayList < LetterItem > letters) {
        wordViews.clear();
        int letterCount = letters.size();
        int columnsPerRow = getColumnsPerRow();
        int rowCount = (int) Math.ceil(letterCount / (columnsPerRow * 1.0));
        int letterIndex = 0;

        for (int i = 0; i < rowCount; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowLayoutParams.gravity = Gravity.CENTER;
            wordContainer.addView(rowLayout, rowLayoutParams);
            rows.add(rowLayout);

            for (int j = 0; j < columnsPerRow; j++) {
                TextView letterView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40));
                lp.setMargins(10, 10, 10, 10);
                letterView.setLayoutParams(lp);
                letterView.setText(this.letters.get(letterIndex).getLetter());
                letterView.setGravity(Gravity.CENTER);
                letterView.setTextColor(Color.WHITE);
                letterView.setAllCaps(true);
                letterView.setTextSize(20);
                letterView.setClickable(false);
                letterView.setBackgroundResource(R.drawable.bg_white_round_deactive);
                // Each tile is inserted at index 0, so a row shows its letters in reverse of the
                // order they were taken; a two-letter word, which is not shuffled, therefore shows
                // its letters swapped.
                rowLayout.addView(letterView, 0);
                // Setting the listener also makes the view clickable again, so a tile stays
                // tappable unless updateLetterStates disables it; in rounds without hints nothing
                // disables it.
                letterView.setOnClickListener(this);
                wordViews.add(new LetterSlot(letterView, true));
                letterIndex++;
                // Leaves the inner loop after the last letter, so the final row can hold fewer
                // than columnsPerRow tiles.
                if (letterIndex == this.letters.size()) break;
            }
        }
    }

    /**
     * Joins the texts of the picked tiles in tap order; with nothing picked the result has no
     * characters.
     */
    String getAnswer() {
        String answer = "";
        for (View tv: selectedViews) {
            String s = ((TextView) tv).getText().toString();
            answer += s;
        }
        return answer;
    }

    /**
     * Converts the display width to dp, keeps 20dp aside and allows 60dp per tile: a 1080px screen
     * at density 3 is 360dp, leaving 340 usable, which gives 5 columns.
     */
    int getColumnsPerRow() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        int usableWidthDp = (int) Math.floor(dpWidth - 20);
        return usableWidthDp / 60;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 40dp at density 2.75 is 110.0,
     * plus 0.5 is 110.5, which becomes 110.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Reads the stored flag for id from the database rather than from the cursor, flips it, and
     * sets the icon before writing the new value through DatabaseManager.setFlag.
     */
    void toggleBookmark() {
        int flag_value = 0;

        String sql = "SELECT flag FROM vocabulary where _id = " + id;
        Cursor row = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, null);

        if (row != null) {
            row.moveToFirst();
            flag_value = row.getInt(row.getColumnIndex("flag"));
        }
        row.close();

        if (flag_value == 1) {
            bookmarkIcon.setImageResource(R.drawable.ic_uncheck);
            DatabaseManager.getInstance().setFlag(id, false);
        }
        else {
            bookmarkIcon.setImageResource(R.drawable.ic_checked);
            DatabaseManager.getInstance().setFlag(id, true);
        }

    }

    /**
     * Starts the word over from round one, since restartRound resets the stage; hints are switched
     * back on even when the reset happens in a round without hints.
     */
    void resetWord() {
        enableHints = true;
        answerView.setTextColor(Color.BLACK);
        restartRound();
    }

    /**
     * Same pattern as toggleBookmark, applied to the isremember column through
     * DatabaseManager.setRemember.
     */
    void toggleRemember() {
        int isRemember = 0;

        String sql = "SELECT isremember FROM vocabulary where _id = " + id;
        Cursor row = DatabaseManager.getInstance().getDatabase(context).rawQuery(sql, null);

        if (row != null) {
            row.moveToFirst();
            isRemember = row.getInt(row.getColumnIndex("isremember"));
        }
        row.close();

        if (isRemember == 1) {
            rememberIcon.setImageResource(R.drawable.ic_un_remember);
            DatabaseManager.getInstance().setRemember(id, false);
        }
        else {
            rememberIcon.setImageResource(R.drawable.ic_remember);
            DatabaseManager.getInstance().setRemember(id, true);
        }
    }

    /**
     * Pairs each character with its position so the original order survives shuffling: "cat" gives
     * (c,0), (a,1), (t,2).
     */
    ArrayList < LetterItem > splitToLetters(String str) {
        ArrayList < LetterItem > letters = new ArrayList < LetterItem > ();
        for (int i = 0; i < str.length(); i++) {
            char singleChar = str.charAt(i);
            LetterItem letter = new LetterItem(singleChar + "", i);
            letters.add(letter);
        }
        return letters;
    }

    /**
     * Clears the picks and the tiles, reshuffles the letters and rebuilds the tiles. Because stage
     * is set to FIRST_TIME here, a caller that advances the stage must set it after calling this
     * method.
     */
    void restartRound() {
        questionView.setText(meaning);
        stage = LearningStage.FIRST_TIME;
        selectedViews.clear();
        answerView.setText("");
        typedCount = 0;
        wordContainer.removeAllViews();

        // Words of one or two letters are not shuffled.
        if (letters.size() > 2) {
            Collections.shuffle(letters);
        }
        buildLetterViews(letters);

        for (LetterSlot letterSlot: wordViews) {
            letterSlot.setActive(true);
        }

        updateLetterStates();
    }

    /**
     * Finds the letter whose original index equals typedCount. Among tiles not yet picked, it
     * highlights and enables the first tile holding that letter, compared without case, and greys
     * out and disables tiles holding other letters. Later tiles with the same letter keep whatever
     * state they had, and picked tiles are not touched.
     */
    void updateLetterStates() {
        if (!enableHints) return;

        String currentCorrectLetter = "";
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).getIndex() == typedCount) {
                currentCorrectLetter = letters.get(i).getLetter();
                break;
            }
        }

        // Only the first still-available slot holding the expected letter is enabled
        boolean flagFirst = false;
        for (LetterSlot slot: wordViews) {
            if (slot.isActive()) {
                TextView ttv = (TextView) slot.getView();
                String letter = ttv.getText().toString();
                if (letter.toLowerCase().equals(currentCorrectLetter.toLowerCase())) {
                    if (!flagFirst) {
                        slot.getView().setBackgroundResource(R.drawable.bg_white_round_active);
                        slot.getView().setClickable(true);
                        flagFirst = true;
                    }
                }
                else {
                    slot.getView().setBackgroundResource(R.drawable.bg_white_round_deactive);
                    slot.getView().setClickable(false);
                }
            }
        }
    }

    /**
     * Reads the keyword and meaning of the row under the cursor, so the cursor must be on a valid
     * row. The meaning column is a blob; it is passed through MyJNIService.run and then
     * MeaningDecoder.decode to produce the text shown as the question.
     */
    void loadCurrentWord() {
        word = cursor.getString(cursor.getColumnIndex("keyword"));

        letters = splitToLetters(word);
        MeaningDecoder decoder = MeaningDecoder.getInstance();
        MyJNIService.init();
        byte[] mg = cursor.getBlob(cursor.getColumnIndex("meaning"));
        meaning = decoder.decode(MyJNIService.run(mg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The word list's cursor is kept open while the screen moves through it.
        if (cursor != null) cursor.close();
    }

    /**
     * Handles the voice-data check that the speaker button starts with request code 0; on a pass
     * it creates the engine with this activity as the init listener and stores it in
     * TitanApplication so later taps reuse it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication titanApp = (TitanApplication) getApplicationContext();
                titanApp.setTextToSpeech(tts);

            }
            else {
                System.out.println("Request Install Text to speed");
            }
        }

    }

    /**
     * Dispatches by view id to the header buttons, prev and next navigation, hint and undo; any
     * other view is treated as a letter tile, and after such a tap a complete answer advances the
     * round.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case (R.id.speakerIcon):

        {
            try {
                HashMap < String, String > params = new HashMap < String, String > ();
                // With the parameter-map form of speak, the utterance id is what lets the progress
                // listener receive its start and done callbacks.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, word);

                TitanApplication titanApp = (TitanApplication) context.getApplicationContext();
                if (titanApp != null) {
                    if ((titanApp.getTextToSpeech() != null)) {
                        titanApp.getTextToSpeech().setOnUtteranceProgressListener(speechListener);
                    }
                }

                // If no engine is stored yet, the tap starts the voice-data check instead of
                // speaking, and onActivityResult creates the engine.
                if ((titanApp.getTextToSpeech() != null)) {
                    titanApp.getTextToSpeech().speak(word, TextToSpeech.QUEUE_FLUSH, params);
                }
                else {
                    Intent checkIntent = new Intent();
                    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                    startActivityForResult(checkIntent, 0);

                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            break;
        }

        case (R.id.closeButton):
            finish();
            break;

        case (R.id.resetButton):
            resetWord();
            break;
        case (R.id.rememberIcon):
            toggleRemember();
            break;

        // Prev and next reload only when the cursor can move, then reset the hints, the answer
        // colour, the round and the icons for the new row.
        case (R.id.prevButton):
            if (cursor != null) {
                if (cursor.getPosition() > 0) {
                    cursor.moveToPrevious();
                    enableHints = true;
                    answerView.setTextColor(Color.BLACK);
                    loadCurrentWord();
                    restartRound();
                    updateIcons();
                }
            }
            break;

        case (R.id.nextButton):
            if (cursor != null) {
                if (cursor.getPosition() < cursor.getCount() - 1) {
                    cursor.moveToNext();
                    loadCurrentWord();
                    enableHints = true;
                    answerView.setTextColor(Color.BLACK);
                    restartRound();
                    updateIcons();
                }
            }
            break;

        case (R.id.bookmarkIcon):
            toggleBookmark();
            break;
        // The hint shows the whole word in a toast.
        case (R.id.hintButton):
            Toast hintToast = Toast.makeText(context, word + "", Toast.LENGTH_SHORT);
            hintToast.setGravity(Gravity.CENTER, 0, 0);
            hintToast.show();
            break;

        case (R.id.undoButton):
            // Does nothing when no tile has been picked.
            if (selectedViews.size() > 0) {
                answerView.setTextColor(Color.BLACK);

                // Restores the deactivated look, makes the last picked view tappable again and marks
                // its slot active for the hints; typedCount is stepped back so the expected letter
                // moves back one position.
                selectedViews.get(selectedViews.size() - 1).setBackgroundResource(R.drawable.bg_white_round_deactive);
                selectedViews.get(selectedViews.size() - 1).setClickable(true);
                for (LetterSlot letterSlot: wordViews) {
                    if (letterSlot.getView() == selectedViews.get(selectedViews.size() - 1)) letterSlot.setActive(true);
                }
                selectedViews.remove(selectedViews.size() - 1);

                answerView.setText(getAnswer());
                typedCount--;
                updateLetterStates();
            }
            break;

        default:
            // Letter tiles have no fixed id, so the tapped view is matched against each slot's
            // view.
            for (LetterSlot letterSlot: wordViews) {
                if (v.equals(letterSlot.getView())) {

                    // The picked tile takes a card background and text colour chosen by the theme
                    // preference; value "1" gives the light pair.
                    String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");
                    if (theme.equals("1")) {
                        letterSlot.getView().setBackgroundResource(R.drawable.bg_card4);
                        ((TextView) letterSlot.getView()).setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        letterSlot.getView().setBackgroundResource(R.drawable.bg_card3);
                        ((TextView) letterSlot.getView()).setTextColor(getResources().getColor(R.color.white));
                    }


                    letterSlot.getView().setClickable(false);
                    letterSlot.setActive(false);
                    selectedViews.add(letterSlot.getView());
                    answerView.setText(getAnswer());
                    // typedCount is raised before updateLetterStates so the highlight moves on to
                    // the next letter of the word.
                    typedCount++;

                    updateLetterStates();
                    break;
                }
            }

            // Checked after every tap that reaches the default branch; it fires once the answer
            // holds as many letters as the word, e.g. after 3 picks for "cat".
            if (typedCount == letters.size()) {
                // In each branch restartRound runs before the stage is set, because restartRound
                // resets the stage to FIRST_TIME. The answer is not compared in the first three
                // rounds, since hints keep only tiles with the expected letter enabled.
                switch (stage) {
                case FIRST_TIME:
                    enableHints = true;
                    Toast secondRoundToast = Toast.makeText(context, "Excellent! try one more time (2/5)!", Toast.LENGTH_SHORT);
                    secondRoundToast.setGravity(Gravity.CENTER, 0, 0);
                    secondRoundToast.show();
                    restartRound();
                    stage = LearningStage.SECOND_TIME;
                    break;
                case SECOND_TIME:
                    enableHints = true;
                    Toast thirdRoundToast = Toast.makeText(context, "Great! You are goting to remember the word, try one more time (3/5)!", Toast.LENGTH_SHORT);
                    thirdRoundToast.setGravity(Gravity.CENTER, 0, 0);
                    thirdRoundToast.show();
                    restartRound();
                    stage = LearningStage.THIRD_TIME;
                    break;
                case THIRD_TIME:
                    // enableHints is cleared before restartRound so the rebuilt tiles get no
                    // highlighting in round four.
                    enableHints = false;
                    Toast fourthRoundToast = Toast.makeText(context, "Great! try without hint (4/5)!", Toast.LENGTH_SHORT);
                    fourthRoundToast.setGravity(Gravity.CENTER, 0, 0);
                    fourthRoundToast.show();
                    restartRound();
                    stage = LearningStage.FOUR_TIME;
                    break;

                case FOUR_TIME:

                    // Without hints the letters can be picked in any order, so the answer is
                    // compared with the word ignoring case and surrounding spaces; a wrong answer
                    // turns red and stays until undo or reset.
                    if (getAnswer().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                        enableHints = false;
                        Toast lastRoundToast = Toast.makeText(context, "Great! try without hint, last one (5/5)!", Toast.LENGTH_SHORT);
                        lastRoundToast.setGravity(Gravity.CENTER, 0, 0);
                        lastRoundToast.show();
                        restartRound();
                        stage = LearningStage.FIFTH_TIME;

                    }
                    else {
                        Toast wrongToast = Toast.makeText(context, "Sorry! You are wrong something, please try again!", Toast.LENGTH_SHORT);
                        wrongToast.setGravity(Gravity.CENTER, 0, 0);
                        wrongToast.show();
                        answerView.setTextColor(Color.RED);
                    }

                    break;
                case FIFTH_TIME:
                    if (getAnswer().toLowerCase().trim().equals(word.toLowerCase().trim())) {
                        enableHints = false;
                        Toast masteredToast = Toast.makeText(context, "Congratulation! You're mastered this word (5/5)!", Toast.LENGTH_SHORT);
                        masteredToast.setGravity(Gravity.CENTER, 0, 0);
                        masteredToast.show();
                        answerView.setTextColor(Color.GREEN);
                        // After mastery the stage stays at FIFTH_TIME and the tiles are not
                        // rebuilt, so the finished answer stays on screen in green.
                        stage = LearningStage.FIFTH_TIME;

                    }
                    else {
                        Toast wrongToast = Toast.makeText(context, "Sorry! Something wrong, please try again!", Toast.LENGTH_SHORT);
                        wrongToast.setGravity(Gravity.CENTER, 0, 0);
                        wrongToast.show();
                        answerView.setTextColor(Color.RED);
                    }
                    break;

                }

            }
            break;

        }
    }

    /**
     * Runs once the engine created in onActivityResult is ready; it sets US English and logs an
     * error when that language or its data is missing, or when initialisation fails.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }

        }
        else {
            Log.e("error", "Initilization Failed!");
        }

    }

    /**
     * Swaps the speaker icon to a stop icon while speaking and back when speech is done; the
     * callbacks may arrive off the main thread, so the icon changes are posted with runOnUiThread.
     */
    UtteranceProgressListener speechListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerIcon.setImageResource(R.drawable.ic_stop);
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerIcon.setImageResource(R.drawable.ic_speaker);
                }
            });

        }

        // An error leaves the speaker icon as it is.
        @Override
        public void onError(String utteranceId) {

        }

    };

}
