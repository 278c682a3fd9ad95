/*
 * Runs a timed four-choice vocabulary quiz over one group of ten words, or over the bookmarked
 * words when the group number is zero or less. onCreate picks theme and layout, wires the controls
 * and builds the query; LoadWordsTask fills wordList off the main thread, then resetQuiz arms a
 * fresh 15-second timer. The start button shows the first question, and every answer, tapped or
 * timed out, goes through recordAnswer, which scores it and either shows the next question or
 * opens the score dialog, whose OK button leads to a result list of all answers.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import app.model.MutableRecord;
import app.review.adapter.WordArrayAdapter;
import model.AnswerRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import base.BaseActivity;

import util.DatabaseManager;
import util.FontLoader;
import util.MeaningDecoder;
import util.PreferenceHelper;

/**
 * Serves as the click listener for every control on the screen and as the init listener for the
 * speech engine built in onActivityResult.
 */
public class Activity_Select_Game extends BaseActivity
		implements OnClickListener, OnInitListener {

	/**
	 * Set when the last question is answered; while true, option taps re-show the score dialog
	 * instead of scoring again.
	 */
	private boolean finished = false;
	/**
	 * Filled by LoadWordsTask in _id order; question indices and distractor indices both point
	 * into this list.
	 */
	ArrayList<MutableRecord> wordList;
	private int currentIndex = 0;
	private int correctCount = 0;
	private int wrongCount = 0;
	/**
	 * Row count of the loaded query; showQuestion uses wordCount - 1 as the top of the range for
	 * random option indices.
	 */
	private int wordCount = 0;
	/**
	 * Taken from the "group" extra; zero or less selects the bookmark query, and the value is also
	 * the key passed to updateFlag.
	 */
	int groupNumber;
	Context context;
	TextView questionText;  
	Activity activity;
	TextView scoreText;
	String lastAnswer = "";
	String correctAnswer = "";
	String questionValue = "";
	/**
	 * Flag of the word now on screen, copied into each AnswerRecord so the result list can show
	 * it.
	 */
	boolean wordFlagged = false;
	/**
	 * Option texts are kept without the "A : " prefix shown on screen, so recordAnswer can compare
	 * them directly with correctAnswer.
	 */
	String choiceA = "";
	String choiceB = "";
	String choiceC = "";
	String choiceD = "";
	String lastChoice = "";
	TextView optionAText;

	TextView optionCText;
	TextView optionDText;
	ImageButton backButton;
	ImageButton audioButton;
	ImageButton nextButton;
	ImageButton resultCloseButton;
	TextToSpeech tts;
	Button resultDismissButton;
	ImageButton bookmarkButton;
	TextView modeLabel;
	/**
	 * AnswerRecords in the order answered; replaced by a new list in resetQuiz and handed to the
	 * adapter in showResultDialog.
	 */
	ArrayList answerList = null;
	CountDownTimer countDownTimer;
	TextView timerText;
	TextView titleText;
	TextView statusLabel;
	ScrollView contentScroll;
	Button startButton;
	ImageButton restartButton;
	/**
	 * Mirrors the "practice" flag for this group: set from the "flag" extra, toggled by the
	 * bookmark button, and set to true when a run is completed.
	 */
	boolean bookmarked = false;
	/**
	 * Loaded from PREF_AUDIO_ENABLE_IN_PRACTICE (default true) and toggled by the speaker button;
	 * showQuestion speaks only while it is true.
	 */
	boolean audioEnabled;
	TextView optionBText;
	String themePreference;

	/**
	 * Loads the quiz words for the SQL string given to execute, showing a progress dialog until
	 * the rows are in and then resetting the quiz state.
	 */
	private class LoadWordsTask extends
			AsyncTask<String, Integer, Integer> {

		private ProgressDialog progressDialog;
		private Activity activity;

		public LoadWordsTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(String... strs) {
			
			try {
				SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(context);
				Cursor cursor = database.rawQuery(strs[0],
						null);
				cursor.moveToFirst();
				// wordCount comes from the cursor, not from wordList, so it counts rows even if
				// reading stops partway.
				wordCount = cursor.getCount();
				if (cursor.getCount() > 0) {
					do {

						int bookmarkFlag = cursor.getInt(cursor.getColumnIndex("flag"));
						int isremember = cursor.getInt(cursor.getColumnIndex("isremember"));
						MutableRecord rec = new MutableRecord();
						rec.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
						MeaningDecoder decoder = MeaningDecoder.getInstance();
						MyJNIService.init();
						// Each meaning is stored as a blob; it is passed to MyJNIService.run and
						// the result to MeaningDecoder.decode before being stored as text.
						byte[] b = cursor.getBlob(cursor.getColumnIndex("meaning"));
						String strWithDecryptedBytes;
						strWithDecryptedBytes = decoder.decode(MyJNIService.run(b));
						rec.setMeaning(strWithDecryptedBytes);
						// showQuestion reads the row's flag back as wordFlagged.
						rec.setFlag(bookmarkFlag);
						wordList.add(rec);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			return 0;

		}

		protected void finishLoading(Integer result) {
			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// resetQuiz is where countDownTimer is created, so it runs here, after the words are
			// loaded and before the start button calls countDownTimer.start().
			resetQuiz();
		}

		@Override
		protected void onPostExecute(Integer result) {
			finishLoading(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Loading ...");
			progressDialog.show();
		}

	}

	/**
	 * Returns four distinct indices in [low, high], one of them the correct one: the correct index
	 * goes in first, then random draws are added until the set holds four, with repeats absorbed
	 * by the set. With low 0 and high 9, nextInt(10) + 0 yields 0 to 9.
	 */
	private int[] pickDistinctIndices(int correct, int high, int low) {
		Random rand = new Random();
		Set<Integer> indices = new HashSet();
		do {
			indices.add(correct);
			correct = rand.nextInt(high - low + 1) + low;
		} while (indices.size() < 4);
		int[] selected = new int[indices.size()];
		int i = 0;

		// The array follows the set's iteration order, not insertion order, so the correct index
		// is not tied to option A.
		for (int index : indices) {
			selected[i] = index;
			i++;
		}
		return selected;
	}


	/**
	 * Fills the question and the four options for wordList[index], records the correct text and
	 * the word's flag, and speaks the keyword if audio is on.
	 */
	private void showQuestion(int index) {

		// True (the default) puts the keyword in the question and meanings in the options; false
		// puts the meaning in the question and keywords in the options.
		boolean displayWordsInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
		if (!displayWordsInReview) {
			questionText.setText(wordList.get(index)
					.getMeaning());
			questionValue = wordList.get(index).getMeaning();

			// With 10 loaded words this draws options from indices 0 to 9.
			int[] selected = pickDistinctIndices(index, wordCount - 1, 0);

			optionAText.setText("A : "
					+ wordList.get(selected[0]).getKeyword());
			optionBText.setText("B : "
					+ wordList.get(selected[1]).getKeyword());
			optionCText.setText("C : "
					+ wordList.get(selected[2]).getKeyword());
			optionDText.setText("D : "
					+ wordList.get(selected[3]).getKeyword());
			correctAnswer = wordList.get(index).getKeyword();

			if (wordList.get(index).getFlag() == 0) {
				wordFlagged = false;
			} else {
				wordFlagged = true;
			}

			choiceA = wordList.get(selected[0]).getKeyword();
			choiceB = wordList.get(selected[1]).getKeyword();
			choiceC = wordList.get(selected[2]).getKeyword();
			choiceD = wordList.get(selected[3]).getKeyword();

		} else {
			questionText.setText(wordList.get(index)
					.getKeyword());

			questionValue = wordList.get(index).getKeyword();

			int[] selected = pickDistinctIndices(index, wordCount - 1, 0);

			optionAText.setText("A : "
					+ wordList.get(selected[0]).getMeaning());
			optionBText.setText("B : "
					+ wordList.get(selected[1]).getMeaning());
			optionCText.setText("C : "
					+ wordList.get(selected[2]).getMeaning());
			optionDText.setText("D : "
					+ wordList.get(selected[3]).getMeaning());
			correctAnswer = wordList.get(index).getMeaning();

			if (wordList.get(index).getFlag() == 0) {
				wordFlagged = false;
			} else {
				wordFlagged = true;
			}

			// Whichever option holds the correct word carries exactly the text stored in
			// correctAnswer, which is what recordAnswer checks.
			choiceA = wordList.get(selected[0]).getMeaning();
			choiceB = wordList.get(selected[1]).getMeaning();
			choiceC = wordList.get(selected[2]).getMeaning();
			choiceD = wordList.get(selected[3]).getMeaning();
		}

		if (audioEnabled) {
			try {
				TitanApplication app = (TitanApplication) context.getApplicationContext();
				if (app.getTextToSpeech() != null) {
					if (!displayWordsInReview) {
						// Both branches speak the keyword: in meaning mode correctAnswer holds it,
						// in keyword mode the question text does. Non-breaking spaces become plain
						// spaces first.
						String input = correctAnswer.replace("\u00a0", " ");
						app.getTextToSpeech().speak(input, TextToSpeech.QUEUE_FLUSH,
								null);
					} else {
						String input = questionText.getText().toString()
								.replace("\u00a0", " ");
						app.getTextToSpeech().speak(input, TextToSpeech.QUEUE_FLUSH,
								null);
					}
				} else {
					// The TTS data check is requested only while no engine is set
					Intent checkTTSIntent = new Intent();
					checkTTSIntent
							.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
					// Request code 0 is the one onActivityResult checks before creating the
					// engine.
					startActivityForResult(checkTTSIntent, 0);
				}
			} catch (Error | Exception e) {
			}
		}
	}

	/**
	 * `flagged` is the current word's flag, `chosen` is the chosen text and `expected` the
	 * correct text. The timer is cancelled first so it cannot fire a second answer for the same
	 * question.
	 */
	private void recordAnswer(boolean flagged, String chosen,
			String expected) {

		// Cancelling here also covers the timeout path, where onFinish calls this method and the
		// timer is then restarted for the next question.
		countDownTimer.cancel();

		AnswerRecord answerRecord = null;
		if (chosen.equals(expected)) {
			scoreText.setBackgroundColor(Color.GREEN);
			answerRecord = new AnswerRecord(flagged, true, expected,
					chosen);
			correctCount += 1;
		} else {
			scoreText.setBackgroundColor(Color.RED);
			answerRecord = new AnswerRecord(flagged, false, expected,
					chosen);
			wrongCount += 1;
		}
		answerRecord.setQuestion(questionValue);
		answerList.add(answerRecord);
		// Shows correct/answered/percent; with 3 correct after the fifth question (currentIndex 4)
		// it reads "3/5/60.00%".
		scoreText.setText(correctCount + "/" + (currentIndex + 1) + "/"
				+ String.format("%.2f", correctCount * 100F / (currentIndex + 1))
				+ "%");

		// After the last word the run ends: the score dialog opens, the group's "practice" flag is
		// written as 1 and the bookmark icon shows filled.
		if (currentIndex == wordList.size() - 1) {
			finished = true;
			showScoreDialog(activity, correctCount, wrongCount);
			DatabaseManager.getInstance().updateFlag("practice", 1, groupNumber);
			bookmarked = true;
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_36dp);
		} else {
			// Otherwise the next word is shown and the 15-second countdown starts again from the
			// top.
			currentIndex += 1;
			showQuestion(currentIndex);
			countDownTimer.start();
		}
	}

	/**
	 * Builds and shows the score dialog with the given counts, wiring its OK and close buttons to
	 * scoreClickListener.
	 */
	public synchronized void showScoreDialog(Activity activity, int correctCount,
			int wrongCount) {
		try {

			// Returns early if a score dialog is already up, so repeated option taps after the end
			// do not stack dialogs.
			if (scoreDialog != null && scoreDialog.isShowing())
				return;

			scoreDialog = new Dialog(activity);

			scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View scoreLayout = inflater.inflate(R.layout.score_pop_up, null,
					false);

			scoreDialog.setCanceledOnTouchOutside(false);

			scoreDialog.setContentView(scoreLayout);

			TextView correctCountText = (TextView) scoreLayout
					.findViewById(R.id.score_correctcount);

			TextView wrongCountText = (TextView) scoreLayout
					.findViewById(R.id.score_wrongcount);

			correctCountText.setText("" + correctCount);
			wrongCountText.setText("" + wrongCount);

			scoreOkButton = (Button) scoreDialog
					.findViewById(R.id.score_ok_button);

			scoreOkButton.setOnClickListener(scoreClickListener);

			scoreDismissButton = (Button) scoreDialog
					.findViewById(R.id.close_button);

			scoreDismissButton.setOnClickListener(scoreClickListener);

			scoreDialog.show();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Handles both close buttons of the result dialog: each dismisses it and makes the banner ad
	 * visible again, which showResultDialog hid.
	 */
	OnClickListener resultClickListener = new OnClickListener() {

		public void onClick(View v) {

			try {
				int i = v.getId();

				if (i == R.id.control_back_to_menu) {
					if (resultDialog != null && resultDialog.isShowing()) {
						resultDialog.dismiss();
					}
					AdView ad = (AdView) findViewById(R.id.adView);
					if (ad == null)
						return;
					ad.setVisibility(View.VISIBLE);
				} else if (i == R.id.close_button) {
					if (resultDialog != null && resultDialog.isShowing()) {
						resultDialog.dismiss();
					}
					AdView ad = (AdView) findViewById(R.id.adView);
					if (ad == null)
						return;
					ad.setVisibility(View.VISIBLE);
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};

	/**
	 * OK opens the result dialog first and then dismisses the score dialog; close only dismisses
	 * it.
	 */
	OnClickListener scoreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				int i = v.getId();
				if (i == R.id.score_ok_button) {
					showResultDialog();

					if (scoreDialog == null || !scoreDialog.isShowing()) {
						return;
					}
					scoreDialog.dismiss();
				} else if (i == R.id.close_button) {
					if (scoreDialog == null || !scoreDialog.isShowing()) {
						return;
					}
					scoreDialog.dismiss();
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	};

	Button scoreDismissButton;

	Button scoreOkButton;

	Dialog scoreDialog = null;

	Dialog resultDialog;

	/**
	 * Puts the screen back to its pre-start state, clears counts and answers, and replaces the
	 * countdown timer with a new one.
	 */
	void resetQuiz() {
		restartButton.setVisibility(View.GONE);
		
		showAd(this);
		currentIndex = 0;
		correctCount = 0;
		wrongCount = 0;
		questionText.setVisibility(View.VISIBLE);
		scoreText.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);
		timerText.setVisibility(View.GONE);
		statusLabel.setVisibility(View.GONE);
		scoreText.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		answerList = new ArrayList();
		timerText.setText("10:00");

		finished = false;

		questionText.setText("");
		scoreText.setText("");
		if (countDownTimer != null)
			countDownTimer.cancel();
		long q = 15000L;
		// 15000 ms gives "00:15" before the first tick; the timer ticks every 500 ms and shows
		// whole seconds left.
		timerText.setText(String.format("00:%02d", q / 1000L));
		countDownTimer = new CountDownTimer(15000L, 500L) {

			@Override
			public void onFinish() {
				scoreText.setBackgroundColor(Color.RED);
				// When the index has run past the list the score dialog is shown; otherwise the
				// timeout is recorded as an answer with an empty choice.
				if (currentIndex == wordList.size()) {
					finished = true;
					showScoreDialog(activity, correctCount, wrongCount);
				} else {
					timerText.setText("00:00");
					timerText.invalidate();
					// recordAnswer then advances to the next word or ends the run, as for a tapped
					// answer.
					recordAnswer(wordFlagged, "", correctAnswer);
				}
			}

			@Override
			public void onTick(long millis) {
				String text = String.format("00:%02d", millis / 1000L);
				timerText.setText(text);
			}

		};
	}

	/**
	 * Shows the per-question result list, hiding the banner ad while the dialog is open; does
	 * nothing if one is already showing.
	 */
	synchronized void showResultDialog() {
		try {
			if (resultDialog != null && resultDialog.isShowing())
				return;
			AdView ad = (AdView) findViewById(R.id.adView);
			if (ad != null)
				ad.setVisibility(View.GONE);
			
				resultDialog = new Dialog(
						this, 
						android.R.style.Theme_Material_Light_Dialog_Alert);
			
				resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View resultLayout = inflater.inflate(R.layout.result_pop_up,
						null, false);

				resultDialog.setCanceledOnTouchOutside(false);

				resultDialog.setContentView(resultLayout);

				resultCloseButton = (ImageButton) resultLayout
						.findViewById(R.id.control_back_to_menu);

				ImageButton dialogrestartButton = (ImageButton) resultLayout
						.findViewById(R.id.control_restart_learn);

				TextView actionBarTitle = (TextView) resultLayout
						.findViewById(R.id.actionbar_title);
				actionBarTitle.setText("Result");

				// The restart control is hidden inside the dialog, leaving only the two close
				// paths.
				dialogrestartButton.setVisibility(View.GONE);
			
			resultCloseButton.setOnClickListener(resultClickListener);

			ListView listview = (ListView) resultLayout
					.findViewById(R.id.resultlist);
			WordArrayAdapter adapter = new WordArrayAdapter(this,
					R.layout.question_answer_list_item, answerList);
			listview.setAdapter(adapter);
			resultDismissButton = (Button) resultDialog
					.findViewById(R.id.close_button);

			resultDismissButton.setOnClickListener(resultClickListener);
			resultDialog.show();

		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// This screen becomes the init listener, and the engine is stored on the
				// application so the next showQuestion finds it and speaks.
				tts = new TextToSpeech(TitanApplication.getAppContext(),this);
				((TitanApplication)getApplicationContext()).setTextToSpeech(tts);
			} else {
				System.out.println("Request Install Text to speed");
			}

		}
	}

	/**
	 * Routes taps for every control; any exception thrown while handling a tap is printed and
	 * swallowed.
	 */
	public void onClick(View v) {
		try{
			switch (v.getId()) {
		case R.id.bookmark_imagebutton:
			
			// 1 marks the group bookmarked, 0 clears it; the icon and bookmarked change before the
			// database write.
			int play_flag = 0;
			
			if(bookmarked){
				play_flag = 0;
				bookmarked = false;
				bookmarkButton.setImageResource(R.drawable.ic_bookmart_border_white_36dp);
			}else{
				play_flag = 1;
				bookmarked = true;
				bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_36dp);
			}
			DatabaseManager databaseManager = DatabaseManager.getInstance();

			databaseManager.updateFlag("practice", play_flag, groupNumber);
			break;
			
		// Finishing the activity still runs resetQuiz through the fall-through below.
		case R.id.control_back_to_menu:
			finish();
			// falls through to the restart case
		case R.id.control_restart_learn:
			resetQuiz();
			break;
			
		// Flips the question mode preference, updates the label and restarts the quiz so the new
		// mode takes effect from the first question.
		case R.id.mode_label:
			try {
				boolean displayWordsInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
				String str = null;
				if (displayWordsInReview) {
					PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
					modeLabel.setText("Meaning");
					str = "Meaning is set to Question";
				} else {
					PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
					modeLabel.setText("Vocal");
					str = "Vocabulary is set to Question ";
				}

				Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				resetQuiz();
			} catch (Exception ignore) {

			}
			break;

		// Flips audio on or off and saves the choice so the next visit starts with it.
		case R.id.speak_button:
			if (audioEnabled) {
				audioEnabled = false;
				audioButton.setImageResource(R.drawable.volume_no_button);
				PreferenceHelper.putBoolean(
						activity,
						"PREF_AUDIO_ENABLE_IN_PRACTICE", false);

			} else {
				audioEnabled = true;
				audioButton.setImageResource(R.drawable.volume_button);
				PreferenceHelper.putBoolean(
						activity,
						"PREF_AUDIO_ENABLE_IN_PRACTICE", true);

			}
			break;

		case R.id.start_button:

			restartButton.setVisibility(View.VISIBLE);
			int itemCount = wordList.size();
			// More than four words are needed before starting, since every question draws four
			// distinct word indices.
			if (itemCount > 4) {
				questionText.setVisibility(View.VISIBLE);
				scoreText.setVisibility(View.VISIBLE);
				contentScroll.setVisibility(View.VISIBLE);
				timerText.setVisibility(View.VISIBLE);
				statusLabel.setVisibility(View.VISIBLE);
				scoreText.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
				showQuestion(currentIndex);
				finished = false;
				countDownTimer.start();
			} else {
				Toast.makeText(activity.getApplicationContext(),
						"The items in bookmark should greater than 4, please add more", Toast.LENGTH_SHORT).show();
			}
			break;

		// Each option passes its stored raw text to recordAnswer; after the run ends a tap
		// re-shows the score dialog instead.
		case R.id.OptionA:
			if (finished == true) {
				showScoreDialog(activity, correctCount, wrongCount);
				return;
			}
			recordAnswer(wordFlagged, choiceA, correctAnswer);
			break;
		case R.id.OptionB:
			if (finished == true) {
				showScoreDialog(activity, correctCount, wrongCount);
				return;
			}
			recordAnswer(wordFlagged, choiceB, correctAnswer);
			break;

		case R.id.OptionC:
			if (finished == true) {
				showScoreDialog(activity, correctCount, wrongCount);
				return;
			}
			recordAnswer(wordFlagged, choiceC, correctAnswer);
			break;

		case R.id.OptionD:

			if (finished == true) {
				showScoreDialog(activity, correctCount, wrongCount);
				return;
			}

			recordAnswer(wordFlagged, choiceD, correctAnswer);
			break;
		}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Sets up theme and views, reads the group and bookmark extras, builds the word query and
	 * starts loading; the quiz itself starts from the start button.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.themePreference = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");
		// Theme value "2" selects the gray theme and layout; any other value, including the
		// default "1", selects the red ones.
		if (this.themePreference.equals("2")) {
			setTheme(R.style.AppTheme_VocaldroidGray);
			setContentView(R.layout.select_practice_layout_vocaldroid_gray);

		} else {
			setTheme(R.style.AppTheme_VocaldroidRed);
			setContentView(R.layout.select_practice_layout_vocaldroid_red);

		}
		
		backButton = (ImageButton) findViewById(R.id.control_back_to_menu);
		restartButton = (ImageButton) findViewById(R.id.control_restart_learn);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		modeLabel = (TextView) findViewById(R.id.mode_label);
		bookmarkButton = (ImageButton) findViewById(R.id.bookmark_imagebutton);
		bookmarkButton.setVisibility(View.VISIBLE);
		modeLabel.setVisibility(View.VISIBLE);
		bookmarkButton.setOnClickListener(this);
		modeLabel.setOnClickListener(this);
		backButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
		activity = this;
		context = this;
		boolean displayWordsInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
		if (!displayWordsInReview) {
			modeLabel.setText("Meaning");
		} else {
			modeLabel.setText("Vocal");
		}
		audioButton = (ImageButton) findViewById(R.id.speak_button);
		audioButton.setVisibility(View.VISIBLE);

		audioButton.setOnClickListener(this);

		audioEnabled = PreferenceHelper.getBoolean(context,
				"PREF_AUDIO_ENABLE_IN_PRACTICE", true);
		if (audioEnabled) {
			audioButton.setImageResource(R.drawable.volume_button);
		} else {
			audioButton.setImageResource(R.drawable.volume_no_button);
		}
		
		scoreText = (TextView) findViewById(R.id.score_bar);
		statusLabel = (TextView) findViewById(R.id.status_text);
		scoreText = (TextView) findViewById(R.id.score_bar);
		contentScroll = (ScrollView) findViewById(R.id.scrollView_learn);
		startButton = (Button) findViewById(R.id.start_button);
		timerText = (TextView) findViewById(R.id.countdown_timer);
		questionText = (TextView) findViewById(R.id.WordtoRememberText);
		optionAText = (TextView) findViewById(R.id.OptionA);
		optionBText = (TextView) findViewById(R.id.OptionB);
		optionCText = (TextView) findViewById(R.id.OptionC);
		optionDText = (TextView) findViewById(R.id.OptionD);
		optionAText.setTypeface(FontLoader.loadFont(this, "fonts/RobotoCondensed-Regular.ttf"));
		optionBText.setTypeface(FontLoader.loadFont(this, "fonts/RobotoCondensed-Regular.ttf"));
		optionCText.setTypeface(FontLoader.loadFont(this, "fonts/RobotoCondensed-Regular.ttf"));
		optionDText.setTypeface(FontLoader.loadFont(this, "fonts/RobotoCondensed-Regular.ttf"));
		wordList = new ArrayList<MutableRecord>();
		Bundle b = getIntent().getExtras();
		groupNumber = b.getInt("group");
		int isBookmark = b.getInt("flag");
		if(isBookmark==0){
			bookmarked = false;
			bookmarkButton.setImageResource(R.drawable.ic_bookmart_border_white_36dp);
		}else{
			bookmarked = true;
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_36dp);
		}
		// For group 3: from = 21 and to = 30, the query bounds and the title "21 to 30".
		int from = (groupNumber - 1) * 10 + 1;
		int to = from + 9;
		String defaultSQL = "SELECT * FROM  vocabulary where  (_id >= "
				+ from + ") AND  (_id <= " + to
				+ ")  order by _id ASC ";
		if(groupNumber<=0){
			// group 0 or less means the bookmarked words
			defaultSQL = "SELECT  * FROM  vocabulary where  flag = 1 order by _id ASC ";
			bookmarkButton.setVisibility(View.GONE);
		}
		LoadWordsTask mTask = new LoadWordsTask(this);
		// Loading runs asynchronously, so the title and listeners below are set before the words
		// arrive.
		mTask.execute(defaultSQL);
		if(groupNumber>0){
			titleText.setText("Vocabulary " + from + " to " + to);
		}else{
			titleText.setText("Bookmark");
		}
		startButton.setOnClickListener(this);
		optionAText.setOnClickListener(this);
		optionBText.setOnClickListener(this);
		optionCText.setOnClickListener(this);
		optionDText.setOnClickListener(this);
		initBaseViews();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_quiz, menu);
		return true;
	}

	/**
	 * Stops the countdown and closes any open dialogs so neither outlives the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (this.countDownTimer != null)
			this.countDownTimer.cancel();
		if (scoreDialog != null) scoreDialog.dismiss();
		if (resultDialog != null) resultDialog.dismiss();
	}

	/**
	 * Sets US English on the engine created in onActivityResult; a missing or unsupported language
	 * or a failed init is only logged.
	 */
	public void onInit(int status) {
		String errorText = null;
		if(status==TextToSpeech.SUCCESS){
			int result=tts.setLanguage(Locale.US);

			if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
				errorText = "This Language is not supported";
				Log.e("error", errorText);
			}
		}
		else{
			errorText = "initialization Failed!";
			Log.e("error", errorText);
		}
	}

	/**
	 * Home closes the screen and the restart item resets the quiz; other items go to the base
	 * class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		case R.id.action_restart_quiz:
			resetQuiz();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
