/*
 * Runs a typing quiz over vocabulary rows. onCreate selects either a block of ten ids for the
 * group passed in the intent or every row with flag = 1, and keeps them in one cursor for the
 * activity's life. Start shows the first row's decoded meaning, and each answer sent by the button
 * or the keyboard's Enter/Done action goes to checkAnswer. checkAnswer scores the answer against
 * the row's keyword, stores an AnswerRecord and moves the cursor on. Once position reaches the row
 * count the quiz is finished, and later submits open the score dialog, whose Next button opens the
 * per-word result dialog.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import app.review.adapter.WordArrayAdapter;
import base.BaseActivity;
import model.AnswerRecord;
import util.AudioFileUtil;
import util.DatabaseManager;
import util.MeaningDecoder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for its own buttons and as the init listener for the TextToSpeech
 * engine it creates after the voice-data check.
 */
public class Actitivy_Input_Game extends BaseActivity implements View.OnClickListener, TextToSpeech.OnInitListener {
    TextView meaningView;
    TextView scoreView;
    TextView hintView;
    TextView titleView;
    EditText answerInput;
    /**
     * Rows of the current quiz in _id order: opened in onCreate, moved by resetQuiz and
     * checkAnswer, closed in onDestroy.
     */
    Cursor cursor = null;
    Activity activity;
    private SQLiteDatabase database = null;
    ImageButton backButton;
    ImageButton resetButton;
    Activity hostActivity;
    int groupId;

    ImageButton secondOptionButton;
    ImageButton firstOptionButton;
    ImageButton thirdOptionButton;

    Context context;
    String themePreference;

    Button resultOkButton;
    ImageButton resultCloseButton;

    Button submitButton;
    Button speakButton;
    Button resultButton;
    Button startButton;

    Button scoreDialogNextButton;
    Button scoreDialogCloseButton;

    TextToSpeech speechEngine;
    /**
     * Set when the last row has been answered. While true, submitting and the speak and result
     * buttons open the score dialog instead of working on a row.
     */
    private boolean finished = false;
    /**
     * Zero-based index of the row being asked, which also equals the number of answers scored so
     * far.
     */
    private int position = 0;
    private int correctCount = 0;
    private int wrongCount = 0;
    String pendingText = "";
    Dialog resultDialog;

    /**
     * AnswerRecord entries in answer order; each reset replaces it with a fresh list, and that
     * same list is handed to the result dialog's adapter.
     */
    ArrayList answerResults = null;

    ImageButton bookmarkButton;

    /**
     * Decoded meaning of the row on screen, kept so checkAnswer can attach it to the record
     * without decoding it again.
     */
    String currentMeaning = "";

    /**
     * Mirrors the star icon; btnAction01 toggles it, and the result button forces it to true once
     * the quiz is finished.
     */
    boolean bookmarked = false;

    /**
     * Both result-dialog buttons close the dialog and show the banner ad again, undoing the hiding
     * done in showResultDialog; if the layout has no ad view, the handler returns after the
     * dismiss.
     */
    View.OnClickListener resultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AdView mAdView;
                switch (v.getId()) {
                    case R.id.btnBack:
                        if ((resultDialog != null) && (resultDialog.isShowing())) {
                            resultDialog.dismiss();
                        }
                        mAdView = findViewById(R.id.adView);
                        if (mAdView == null) {
                            return;
                        }
                        mAdView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.btnOk:
                        if ((resultDialog != null) && (resultDialog.isShowing())) {
                            resultDialog.dismiss();
                        }
                        mAdView = findViewById(R.id.adView);
                        if (mAdView == null) {
                            return;
                        }
                        mAdView.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener scoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // There is no break here, so Next shows the result dialog and then falls
                    // through to dismiss the score dialog, leaving only the result dialog open.
                    case R.id.btnNext:
                        showResultDialog();
                    case R.id.btnOk:
                        if ((scoreDialog != null) && (scoreDialog.isShowing())) {
                            scoreDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    Dialog scoreDialog = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme value "2" selects the dark style and dark layout; any other value, including the
        // default "1", uses the light pair. setTheme runs before setContentView so the inflated
        // views take the chosen style.
        themePreference = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
        int contentView = R.layout.game_pharses;
        if (themePreference.equals("2")) {
            setTheme(R.style.PracticeTheme_Dark);
            contentView = R.layout.game_pharses_black;
        } else {
            setTheme(R.style.PracticeTheme_Light);
        }
        setContentView(contentView);

        bookmarkButton = findViewById(R.id.btnAction01);
        bookmarkButton.setVisibility(View.VISIBLE);
        bookmarkButton.setOnClickListener(this);
        context = this;
        hostActivity = this;
        initBaseViews();
        firstOptionButton = findViewById(R.id.btnChoice1);
        secondOptionButton = findViewById(R.id.btnChoice2);
        thirdOptionButton = findViewById(R.id.btnChoice3);

        titleView = findViewById(R.id.tvTitle);
        backButton = findViewById(R.id.btnBack);
        resetButton = findViewById(R.id.btnAction02);
        // The three choice buttons of the shared layout are hidden because this mode is answered
        // by typing.
        firstOptionButton.setVisibility(View.GONE);
        secondOptionButton.setVisibility(View.GONE);
        thirdOptionButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        PreferenceManager.getDefaultSharedPreferences(this);

        activity = this;

        meaningView = findViewById(R.id.tvMeaning);
        scoreView = findViewById(R.id.tvScore);
        hintView = findViewById(R.id.tvListenModeHint);

        submitButton = findViewById(R.id.btnSubmit);
        speakButton = findViewById(R.id.btnSpeak);
        resultButton = findViewById(R.id.btnResult);
        startButton = findViewById(R.id.btnStart);

        answerInput = findViewById(R.id.etAnswer);

        Bundle mBundle = getIntent().getExtras();
        // The intent carries "group" and "flag" extras; "flag" only sets the initial star state.
        groupId = mBundle.getInt("group");

        int viewFlag=  mBundle.getInt("flag");
        if (viewFlag == 0) {
            bookmarked = false;
            bookmarkButton.setImageResource(R.drawable.star_dark_off);
        } else {
            bookmarked = true;
            bookmarkButton.setImageResource(R.drawable.star_dark);
        }

        // Each group spans ten consecutive ids, so group 3 gives firstId 21 and lastId 30.
        int firstId = (groupId - 1) * 10 + 1;
        int lastId = (groupId) * 10;

        // Touching the meaning hides the keyboard; returning false lets the view still handle the
        // touch itself.
        meaningView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AudioFileUtil.hideSoftKeyboard(hostActivity);
                return false;
            }
        });


        try {
            database = DatabaseManager.getInstance().getDatabase(context);
            String sqlCmd;
            // A group id of 0 or less switches to bookmark mode, which selects every row with flag
            // = 1 and hides the star button, since there is no single group to flag.
            if (groupId > 0) {
                sqlCmd = "SELECT * FROM vocabulary where " +
                        " (_id >= " + firstId + ")" +
                        " AND " +
                        " (_id <= " + lastId + ")" +
                        " ORDER by _id" +
                        " ASC";
            } else {

                bookmarkButton.setVisibility(View.GONE);

                sqlCmd = "SELECT * FROM vocabulary where " +
                        "flag = 1" +
                        " ORDER by _id" +
                        " ASC ";
            }

            cursor = database.rawQuery(sqlCmd, null);
            /*
             * Set Action listener into the input box in order to check answer when
             * the 'enter' key of keyboard is press.
             */
            answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Both hardware Enter and the soft keyboard's Done action submit the answer;
                    // returning true marks the action as handled.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        checkAnswer();
                        return true;
                    }
                    return false;
                }
            });
            if (groupId > 0) {
                titleView.setText(" " + firstId + " to " + lastId);
            } else {
                titleView.setText("Bookmark");
            }
            submitButton.setOnClickListener(this);
            startButton.setOnClickListener(this);
            speakButton.setOnClickListener(this);
            resultButton.setOnClickListener(this);
            // resetQuiz moves the cursor opened above, so it runs after the query; it leaves only
            // the Start button showing.
            resetQuiz();
            attachActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_listen_mode, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so their windows don't outlive the activity. The cursor is
        // closed and then nulled so it is not closed twice.
        super.onDestroy();
        if (scoreDialog != null) scoreDialog.dismiss();
        if (resultDialog != null) resultDialog.dismiss();
        try {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInit(int status) {
        String result = "";
        if (status == TextToSpeech.SUCCESS) {
            // A successful US-English setup returns quietly; a missing or unsupported language, or
            // a failed init, is only logged.
            int languageResult = speechEngine.setLanguage(Locale.US);
            if ((languageResult == TextToSpeech.LANG_MISSING_DATA) || (languageResult == TextToSpeech.LANG_NOT_SUPPORTED)) {
                result = "This Language is not supported";
            } else {
                return;
            }
        } else {
            result = "Initilization Failed!";
        }
        Log.e("error", result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menuReset:
                resetQuiz();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    checkAnswer();
                    break;
                case R.id.btnSpeak:
                    // Before the end, shows column 1 of the current row as a toast; after the quiz
                    // ends, it opens the score dialog instead.
                    if (!finished)
                    {
                        cursor.moveToPosition(position);
                        Toast.makeText(this,  cursor.getString(1), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        showScoreDialog(activity, correctCount,wrongCount);
                    }
                    break;
                case R.id.btnResult:
                    // After the last answer, this button shows the totals and marks the group
                    // through updateFlag with value 1, setting the star icon and bookmarked to
                    // match.
                    if (finished) {
                        showScoreDialog(activity, correctCount, wrongCount);
                        bookmarkButton.setImageResource(R.drawable.star_dark);
                        DatabaseManager.getInstance().updateFlag("practice", 1, groupId);
                        bookmarked = true;
                        return;
                    }
                    try {
                        // Before the end, speaks the current row's keyword through the engine
                        // stored on the application object, with non-breaking spaces turned into
                        // plain spaces. With no engine yet, it launches the voice-data check
                        // instead, and onActivityResult creates the engine, so the keyword is
                        // spoken only on a later press.
                        TitanApplication app = (TitanApplication) context.getApplicationContext();
                        if (app.getTextToSpeech() == null) {
                            Intent checkTTSIntent = new Intent();
                            checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                            startActivityForResult(checkTTSIntent, 0);
                        } else {
                            app.getTextToSpeech().speak(cursor.getString(cursor.getColumnIndex("keyword")).replace("\u00a0", " "), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception ignored) {

                    } catch (Error e) {

                    }
                    break;
                case R.id.btnStart:
                    resetButton.setVisibility(View.VISIBLE);
                    // An empty cursor, possible in bookmark mode, keeps the quiz hidden and shows
                    // a toast. Otherwise the controls appear and the first row's meaning blob is
                    // passed through MyJNIService.run and then MeaningDecoder.decode for display.
                    // Start is the only place that clears finished.
                    if (cursor.getCount() > 0) {
                        meaningView.setVisibility(View.VISIBLE);
                        scoreView.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        speakButton.setVisibility(View.VISIBLE);
                        resultButton.setVisibility(View.VISIBLE);
                        answerInput.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                        meaningView.setText(MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("meaning")))));
                        currentMeaning = MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
                        finished = false;
                    } else {
                        Toast.makeText(activity, "Please bookmark the pharse, there is no phase items in bookmark!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btnBack:
                    // Back first closes an open panel and hides the keyboard; only when no panel
                    // is open does it leave the activity.
                    if (isPanelOpen()) {
                        AudioFileUtil.hideSoftKeyboard(hostActivity);
                        setPanelOpen(false);
                        return;
                    }
                    finish();
                    break;
                case R.id.btnAction02:
                    resetQuiz();
                    break;
                case R.id.btnAction01:
                    // The star switches this group's value between 0 and 1 through updateFlag,
                    // keeping the icon and bookmarked in step.
                    if (bookmarked) {
                        bookmarked = false;
                        bookmarkButton.setImageResource(R.drawable.star_dark_off);
                        DatabaseManager.getInstance().updateFlag("practice", 0, groupId);
                    } else {
                        bookmarked = true;
                        bookmarkButton.setImageResource(R.drawable.star_dark);
                        DatabaseManager.getInstance().updateFlag("practice", 1, groupId);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the voice-data check started from the result button. On a pass, the
        // engine is built on the application context and stored on the application, so later
        // presses reuse it; this activity receives its onInit.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                speechEngine = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication app = (TitanApplication) getApplicationContext();
                app.setTextToSpeech(speechEngine);
            } else {
                System.out.println("Request Install Text to speed");
            }
        }
    }

    void checkAnswer() {
        String input;

        // Blank input, including input of only spaces, is refused before the keyboard is hidden or
        // anything is scored.
        if (answerInput.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please input your answer!", Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            boolean flagged;
            // Both sides are normalized the same way: lowercased, runs of whitespace or Unicode
            // space separators collapsed to one space, and one trailing period removed. The typed
            // text is also trimmed, so "  Give   Up. " becomes "give up" and matches the keyword
            // "Give up.".
            if (!this.finished) {
                String input2 = this.answerInput.getText().toString().trim();
                String input1 = input2.toLowerCase();
                input = input1.replaceAll("[\\p{Zs}\\s]+", " ");

                String lowVocal = stripTrailingChar(input,'.');

                input = this.cursor.getString(this.cursor.getColumnIndex("keyword")).toLowerCase();
                String standardVocal = input.replaceAll("[\\p{Zs}\\s]+", " ");

                standardVocal = stripTrailingChar(standardVocal,'.');

                // The row's flag column is copied into the record so the result list can show it.
                if (this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                AnswerRecord record;
                if (standardVocal.equals(lowVocal)) {
                    scoreView.setBackgroundColor(Color.GREEN);
                    this.correctCount++;
                    // The record keeps the normalized keyword but the raw typed text.
                    record = new AnswerRecord(flagged, true, standardVocal, this.answerInput.getText().toString());
                } else {
                    scoreView.setBackgroundColor(Color.RED);
                    this.wrongCount++;
                    record = new AnswerRecord(flagged, false, standardVocal, this.answerInput.getText().toString());
                }
                record.setMeaning(this.currentMeaning);
                this.answerResults.add(record);
                // The score text is correct/answered/percent; for example, 3 correct after the
                // fourth answer (position 3) shows "3/4/75.00%". The divisor position + 1 is at
                // least 1.
                this.scoreView.setText(this.correctCount + "/" + (this.position + 1) + "/" + String.format("%.2f", Float.valueOf(this.correctCount * 100.0F / (this.position + 1))) + "%");
                this.position += 1;
                // Reaching the row count ends the quiz with the cursor left on the last row;
                // otherwise the cursor moves to the next row, and its meaning is decoded, shown
                // and cached.
                if (this.position == this.cursor.getCount()) {
                    this.finished = true;
                } else {
                    this.cursor.moveToPosition(this.position);
                    this.meaningView.setText(MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(this.cursor.getBlob(this.cursor.getColumnIndex("meaning")))));
                    this.currentMeaning = MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(this.cursor.getBlob(this.cursor.getColumnIndex("meaning"))));
                }
                this.answerInput.setText("");
                this.answerInput.setHint("");
            } else {
                showScoreDialog(this.activity, this.correctCount, this.wrongCount);
            }
        } catch (Exception e){
        }

    }
    /**
     * Removes at most one trailing occurrence, so "a.." becomes "a."; an empty string passes
     * through unchanged.
     */
    private String stripTrailingChar(String original,char targetLetter) {
        // guard against an empty string
        if ((original.length()>0) && (original.charAt(original.length()-1) == targetLetter) ) {
            original=original.substring(0,original.length()-1);
        }
        return original;
    }


    /**
     * Returns the screen and state to how they were before Start: a fresh answer list, zeroed
     * counters, the cursor on its first row and only the Start button visible, after showAd is
     * called. It leaves finished as it is; Start clears it.
     */
    private void resetQuiz() {
        try {
            resetButton.setVisibility(View.GONE);
            showAd(this);
            answerResults = new ArrayList();
            this.meaningView.setVisibility(View.VISIBLE);
            this.meaningView.setText("");
            this.scoreView.setVisibility(View.GONE);
            this.scoreView.setText("");
            this.submitButton.setVisibility(View.GONE);
            this.speakButton.setVisibility(View.GONE);
            this.resultButton.setVisibility(View.GONE);
            this.answerInput.setVisibility(View.GONE);
            this.hintView.setVisibility(View.GONE);
            this.answerInput.setText("");
            this.answerInput.setHint("");
            this.startButton.setVisibility(View.VISIBLE);
            this.cursor.moveToFirst();
            this.position = 0;
            this.correctCount = 0;
            this.wrongCount = 0;

        } catch (Exception e) {
        }
    }
    /**
     * Builds a new dialog only when none is showing, so repeated calls don't stack copies. The
     * banner ad is hidden while the dialog is open, and the list adapter receives the live
     * answerResults list.
     */
    synchronized void showResultDialog() {
        try {
            if (resultDialog == null  || !resultDialog.isShowing()) {
                AdView mAdView = findViewById(R.id.adView);
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }
                resultDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dlgView = inflater.inflate(R.layout.result_dialog, null, false);
                resultDialog.setCanceledOnTouchOutside(false);
                resultDialog.setContentView(dlgView);
                resultCloseButton = dlgView.findViewById(R.id.btnBack);
                ImageButton resultStartButton = dlgView.findViewById(R.id.btnAction02);
                TextView tvResultInfo = dlgView.findViewById(R.id.tvTitle);
                tvResultInfo.setText("Result");
                resultStartButton.setVisibility(View.GONE);
                resultCloseButton.setOnClickListener(resultClickListener);
                ListView lv = dlgView.findViewById(R.id.lvResult);
                WordArrayAdapter adapter = new WordArrayAdapter(this, R.layout.result_detail_item, answerResults);
                lv.setAdapter(adapter);
                resultOkButton = resultDialog.findViewById(R.id.btnOk);
                resultOkButton.setOnClickListener(resultClickListener);
                resultDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Uses the same guard as the result dialog. The counts come in as parameters, and the Next
     * button leads on to showResultDialog through scoreClickListener.
     */
    public synchronized void showScoreDialog(Activity hostActivity, int trueCount, int falseCount) {
        try {
            if (scoreDialog == null  || !scoreDialog.isShowing()) {
                scoreDialog = new Dialog(hostActivity);
                scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dlgView = inflater.inflate(R.layout.score_dialog, null, false);
                scoreDialog.setCanceledOnTouchOutside(false);
                scoreDialog.setContentView(dlgView);
                TextView tvScore = dlgView.findViewById(R.id.correctScore);
                TextView tvWrongScore = dlgView.findViewById(R.id.wrongScore);
                tvScore.setText("" + trueCount);
                tvWrongScore.setText("" + falseCount);
                scoreDialogNextButton = scoreDialog.findViewById(R.id.btnNext);
                scoreDialogNextButton.setOnClickListener(scoreClickListener);
                scoreDialogCloseButton = scoreDialog.findViewById(R.id.btnOk);
                scoreDialogCloseButton.setOnClickListener(scoreClickListener);
                scoreDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
