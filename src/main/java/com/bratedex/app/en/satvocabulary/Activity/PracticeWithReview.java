/*
 * Runs a multiple-choice practice quiz over one group of ten vocabulary rows, or over bookmarked
 * rows when the group number is 0 or less. onCreate binds the views, reads the group and bookmark
 * flag from the intent extras, then calls reloadQuestions. reloadQuestions queries the rows and
 * builds one Question per row, with the correct answer plus answers taken from three other rows,
 * shuffled, and then shows the first question. showQuestion draws the prompt, radio options and
 * navigation bar for the current index, and may speak the word. Picking an option, or pressing a
 * check button, runs checkAnswer, which colours the picked option. A shared preference decides
 * whether the word or its meaning is the prompt.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import base.BaseActivity;

import model.Question;

import util.DatabaseManager;
import util.MeaningDecoder;
import util.PreferenceHelper;

public class PracticeWithReview extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener
{
    /**
     * Only one of these bars is visible while a question is shown: the first bar for index 0, the
     * last bar for the final index, and the middle bar otherwise.
     */
    LinearLayout firstNavBar,middleNavBar,lastNavBar;
    /**
     * Group number from the intent extras. A value of 0 or less means bookmark mode, and it stays
     * 0 if the extras can't be read.
     */
    int groupIndex;
    Button submitButton,nextButton,previousButton,checkButton,forwardButton,backwardButton,answerButton;
    ImageButton backButton,refreshButton,audioButton;
    ImageButton bookmarkButton;
    TextView modeLabel;
    /**
     * Created in onCreate before the first reloadQuestions, then emptied and refilled in place on
     * each reload.
     */
    ArrayList<Question> questions=null;
    TextView questionCounter,questionText,titleText;
    RadioGroup optionGroup;
    /**
     * Position of the question on screen. showQuestion reads it for the counter text, while its
     * own index parameter chooses the nav bar.
     */
    int questionIndex=0;
	/**
	 * audioEnabled mirrors the PREF_AUDIO_ENABLE_IN_PRACTICE preference, and showQuestion reads it
	 * each time a question appears.
	 */
	boolean bookmarked=false,audioEnabled;
    /**
     * themeId "2" selects the gray theme and layout, and white text on the option buttons.
     */
    String lastText="",themeId;
    Activity activity;


    // Picks distinct random indices in min..max, never equal to excludedIndex
    public static int[] pickRandomIndices(int excludedIndex,int max,int min){
        // Fills four slots, and reloadQuestions reads the first three. The indices list starts
        // with excludedIndex, so that value is never drawn. Example: excludedIndex 2, min 0 and
        // max 6 give four distinct values from {0,1,3,4,5,6}.
        int []options = new int[4];
        // The raw list holds boxed Integers, and contains compares them by value, so a repeated
        // index is detected.
        ArrayList indices = new ArrayList();
        indices.add(excludedIndex);
        Random random = new Random();
        int newIndex=0;
        int  k=max-min;
        for(int i=0;i<options.length;i++){
            // nextInt(k+1) gives 0..k, so adding min covers min..max.
            newIndex=random.nextInt(k+1)+min;

            // Redraws until the value is new. This only ends while at least one unused value is
            // left in min..max.
            while(indices.contains(newIndex)){
                newIndex=random.nextInt(k+1)+min;
            }

            options[i]=newIndex;
            indices.add(newIndex);
        }
        return options;
    }
    void reloadQuestions() {

        try {
            if (questions != null && questions.size() > 0) {
                questions.clear();

            }
            // Blanks the screen before the query, so nothing from the previous quiz is shown until
            // showQuestion draws the first new question.
            questionIndex = 0;
            firstNavBar.setVisibility(LinearLayout.GONE);
            middleNavBar.setVisibility(LinearLayout.GONE);
            lastNavBar.setVisibility(LinearLayout.GONE);
            questionCounter.setText("");
            optionGroup.removeAllViews();
            questionText.setText("");
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(activity);
            // Groups hold ten ids each: group 3 covers _id 21 to 30. A group of 0 or less selects
            // bookmarked rows (flag = 1) instead.
            int firstId = ((groupIndex - 1) * 10) + 1;
            int lastId = (groupIndex * 10);


            if (groupIndex > 0)
                titleText.setText("Phrase " + firstId + " to " + lastId);
            else
                titleText.setText("Bookmark");

            PreferenceManager.getDefaultSharedPreferences(this);

            // Default true makes the keyword the prompt and its meaning the answer. False swaps
            // the two sides.
            boolean displayWordsInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
            if (displayWordsInReview == false)
                modeLabel.setText("Meaning");
            else
                modeLabel.setText("Vocal");

            String query;


            if (groupIndex > 0)
                query = "SELECT *  FROM vocabulary where  (_id >= " + firstId + ") AND  (_id <= " + lastId + ") ORDER by _id ASC";
            else {
                // In bookmark mode the bookmark toggle is hidden, because onClick's bookmark case
                // writes a flag keyed by groupIndex.
                bookmarkButton.setVisibility(View.GONE);
                query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
            }

            Cursor cursor = database.rawQuery(query, null);

            if (cursor != null) {

                // Walks the rows in _id order. Each row becomes one Question whose options list
                // starts with only its correct answer.
                cursor.moveToFirst();
                for (int index = 0; index < cursor.getCount(); index++) {

                    Question question = new Question();

                    if (displayWordsInReview) {
                        question.setQuestion(cursor.getString(cursor.getColumnIndex("keyword")));
                        // The meaning column is read as a blob, passed through MyJNIService.run
                        // and then MeaningDecoder.decode to get text. The keyword column is read
                        // as plain text.
                        question.setAnswer(MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("meaning")))));
                        question.getOptions().add(question.getAnswer());
                    } else {
                        question.setQuestion(MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("meaning")))));
                        question.setAnswer(cursor.getString(cursor.getColumnIndex("keyword")));
                        question.getOptions().add(question.getAnswer());
                    }


                    questions.add(question);

                    cursor.moveToNext();
                }
            }

           cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Seven rows are required. For each question, pickRandomIndices must find four values in
        // 0..questionCount-1 other than the current index, and seven rows leave six such values.
        // Example: with 10 rows, question 4 draws from the other nine rows.
        int questionCount = questions.size();

        if (questionCount >= 7) {
            for (int i = 0; i < questions.size(); i++) {
                int[] randomOptions = pickRandomIndices(i, questionCount-1, 0);
                // Adds three other rows' answers as wrong choices, giving each question four
                // options. The shuffle then moves the correct answer to a random slot.
                questions.get(i).getOptions().add(questions.get(randomOptions[0]).getAnswer());
                questions.get(i).getOptions().add(questions.get(randomOptions[1]).getAnswer());
                questions.get(i).getOptions().add(questions.get(randomOptions[2]).getAnswer());
                Collections.shuffle(questions.get(i).getOptions());
            }
            questionIndex = 0;
            showQuestion(questions.get(questionIndex), questionIndex);

        } else {
            // With fewer than seven rows, a dialog explains the problem and its OK button closes
            // the activity. Example: a bookmark list of 6 rows ends up here.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("We need 7 phraseverbs in bookmark (minimum), please add more!!!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Compares the text of the picked radio button with the current question's answer. It colours
     * that button red when wrong and #303F9F when right, and the other buttons keep their colour.
     */
    void checkAnswer()
    {   try{
        String rightAns=questions.get(questionIndex).getAnswer();
        // This returns -1 when nothing is checked. That happens after showQuestion clears the
        // group, and the exception is then caught below.
        int checkedId=optionGroup.getCheckedRadioButtonId();
        String checkedText=((RadioButton)(findViewById(checkedId))).getText().toString();
        // getChildAt(checkedId) finds the picked button, because showQuestion gives each button an
        // id equal to its position in the group.
        if(!rightAns.equals(checkedText))
        {
            ((RadioButton)(optionGroup.getChildAt(checkedId))).setTextColor(Color.RED);
        }
        else
        {
            ((RadioButton)(optionGroup.getChildAt(checkedId))).setTextColor(Color.parseColor("#303F9F"));
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    }

    /**
     * Redraws the screen for one question: counter, nav bar, prompt and a fresh set of radio
     * buttons, then speaks the word if audio is on.
     */
    void showQuestion(Question bean,int index)
    {

        questionCounter.setText("Question ("+(questionIndex+1)+"/"+questions.size()+")");
        // Example with 10 questions: index 0 shows the first bar, index 9 the last bar, and
        // indices 1 to 8 the middle bar.
        if(index==0)
        {
            firstNavBar.setVisibility(LinearLayout.VISIBLE);
            middleNavBar.setVisibility(LinearLayout.GONE);
            lastNavBar.setVisibility(LinearLayout.GONE);

        }
        else if(index==questions.size()-1)
        {
            firstNavBar.setVisibility(LinearLayout.GONE);
            middleNavBar.setVisibility(LinearLayout.GONE);
            lastNavBar.setVisibility(LinearLayout.VISIBLE);
        }
        else
        {
            firstNavBar.setVisibility(LinearLayout.GONE);
            middleNavBar.setVisibility(LinearLayout.VISIBLE);
            lastNavBar.setVisibility(LinearLayout.GONE);
        }

        // Clears the checked id before the old buttons go, so it does not carry over to the new
        // buttons, which reuse ids from 0 upward.
        optionGroup.clearCheck();
        optionGroup.removeAllViews();
        questionText.setText((index+1)+". "+bean.getQuestion());

        optionGroup.setOrientation(RadioGroup.VERTICAL);


        for(int i=0;i<bean.getOptions().size();i++) {
            RadioButton rb = new RadioButton(this);
            // Ids 0 to n-1 match the child positions, which checkAnswer relies on.
            rb.setId(i);
            if(themeId.equals("2"))
                rb.setTextColor(getResources().getColor(R.color.white));
            else
                rb.setTextColor(getResources().getColor(R.color.black));
            rb.setTextSize(16);
            rb.setText(bean.getOptions().get(i));
            optionGroup.addView(rb, i);
        }

        if(audioEnabled)
        {
            // Any Exception or Error from speech is swallowed below, so the question stays on
            // screen without audio.
            try
            {
                TitanApplication app=(TitanApplication)activity.getApplicationContext();

                if(app.getTextToSpeech()!=null)
                {
                    String text ="";

                    // Either way the spoken text is the keyword. With the preference off the
                    // keyword is the answer, and with it on the keyword is the question.
                    if(!PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW",true))
                        text = bean.getAnswer();
                    else
                        text = bean.getQuestion();

                    // Non-breaking spaces become plain spaces before the text goes to the speech
                    // engine.
                    text = text.replace("\u00A0", " ");

                    // QUEUE_FLUSH drops any speech still playing from the previous question.
                    app.getTextToSpeech().speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
                else
                {
                    // With no engine held by the application yet, this starts the platform's TTS
                    // data check activity with request code 0.
                    Intent intent = new Intent();
                    intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                    startActivityForResult(intent,0);
                }
            }

            catch (Exception e)
            {

            }
            catch (Error e)
            {

            }

        }

    }

    @Override
	public void onClick(View v) {
	
		// One listener serves every button, and the view id selects the action.
		switch(v.getId())
		{
		case R.id.bookmark_practice_btn :
                // Toggles the bookmark icon and writes flag 1 or 0 for this group through
                // DatabaseManager.updateFlag. The starting state came from the intent's flag
                // extra.
                if(bookmarked!= true)
                {
                    bookmarked=true;
                    bookmarkButton.setImageResource(R.drawable.favorite_on);
                    DatabaseManager.getInstance().updateFlag("practice",1,groupIndex);
                }
                else
                {
                    bookmarked=false;
                    bookmarkButton.setImageResource(R.drawable.favorite);
                    DatabaseManager.getInstance().updateFlag("practice",0,groupIndex);
                }
                break;

    case R.id.switchModePractice_renew:
        // Runs the query again, which redraws the wrong answers at random, reshuffles and returns
        // to question 1.
        reloadQuestions();
        break;

    case R.id.switchModePractice:
    {
        // Flips the prompt side, saves it and reloads. Every question is rebuilt with word and
        // meaning swapped, and the quiz restarts at question 1.
        boolean displayWordsInReview = PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
        try {
            if (displayWordsInReview) {
                PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", false);
                Toast.makeText(this, "Question is set to  Meaning", Toast.LENGTH_SHORT).show();
            } else {
                PreferenceHelper.putBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true);
                Toast.makeText(this, "Question is set to Vocabulary", Toast.LENGTH_SHORT).show();
            }

            reloadQuestions();
        } catch (Exception e) {
        }
        break;
    }

    case R.id.audioPractice :
        // Saves the new audio setting. It applies from the next question shown, since showQuestion
        // reads audioEnabled.
        if(audioEnabled)
        {
            audioEnabled=false;
            audioButton.setImageResource(R.drawable.ic_volume_off_wh_24dp);
            PreferenceHelper.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",false);

        }
        else
        {
            audioEnabled=true;
            audioButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
            PreferenceHelper.putBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",true);

        }
        break;
    case R.id.backButtonForPhraseTwo :
        this.onBackPressed();
        break;
		case R.id.submitButtonPractice :
            // The submit, check and answer buttons all run checkAnswer, as does picking an option.
            checkAnswer();
			break;
		case R.id.nextButtonPractice :
            // Stops at the last index. Example: with 10 questions, pressing next at index 9 leaves
            // it at 9.
            if (questionIndex < questions.size() - 1) {
                questionIndex = questionIndex + 1;
                showQuestion(questions.get(questionIndex), questionIndex);
            }
            break;
		case R.id.previousButtonPractice :

            if (questionIndex < questions.size() - 1) {
                questionIndex = questionIndex - 1;
                showQuestion(questions.get(questionIndex), questionIndex);
            }
            break;
			
		case R.id.checkButtonPractice :
            checkAnswer();
			break;

        case R.id.forwardButtonPractice:

            // Same bound as the next button: forward does nothing on the last question.
            if (questionIndex < questions.size() - 1) {
                questionIndex = questionIndex + 1;
                showQuestion(questions.get(questionIndex), questionIndex);
            }
            break;

        case R.id.backwardButtonPractice :
            if (questionIndex <= questions.size() - 1) {
                questionIndex = questionIndex - 1;
                showQuestion(questions.get(questionIndex), questionIndex);
            }
            break;

        case R.id.answerButtonPractice :
            checkAnswer();
            break;

		default:
			
			break;
		
		}

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
       // Fires on every change of selection, including the clear that showQuestion makes, so a
       // chosen option is graded at once.
       checkAnswer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        themeId = sharedPref.getString("theme_preference_updated", "1");
        // The theme is set before setContentView so that the layout inflates with it. Theme 2 also
        // chooses the gray layout.
        if(themeId.equals("2"))
        {
            setTheme(R.style.AppTheme_Gray);
            setContentView(R.layout.activity_practice_gray);
        }
        else
        {
            setTheme(R.style.AppTheme_White);
            setContentView(R.layout.activity_practice);
        }

        activity=this;


        backButton=(ImageButton)findViewById(R.id.backButtonForPhraseTwo);
        refreshButton = (ImageButton)findViewById(R.id.switchModePractice_renew);
        titleText = (TextView) findViewById(R.id.groupTitle);
        modeLabel = (TextView) findViewById(R.id.switchModePractice);
        bookmarkButton = (ImageButton)findViewById(R.id.bookmark_practice_btn);

        bookmarkButton.setVisibility(View.VISIBLE);
        modeLabel.setVisibility(View.VISIBLE);

        bookmarkButton.setOnClickListener(this);
        modeLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        audioButton = (ImageButton) findViewById(R.id.audioPractice);
        audioButton.setVisibility(View.VISIBLE);
        audioButton.setOnClickListener(this);
        if(PreferenceHelper.getBoolean(this, "pref_PREF_DISPLAY_IN_REVIEW", true) != true)
            modeLabel.setText("Vocal");
        else
            modeLabel.setText("Meaning");

        // Audio defaults to on when the preference was never saved.
        audioEnabled = PreferenceHelper.getBoolean(activity, "PREF_AUDIO_ENABLE_IN_PRACTICE",true);
        if(audioEnabled)
            audioButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
        else
            audioButton.setImageResource(R.drawable.ic_volume_off_wh_24dp);

        // initBaseViews and attachActivity come from BaseActivity and run once the content view is
        // set.
        initBaseViews();
        attachActivity(PracticeWithReview.this);

        firstNavBar=(LinearLayout)findViewById(R.id.firstNavBar);
        middleNavBar=(LinearLayout)findViewById(R.id.middleNavBar);
        lastNavBar=(LinearLayout)findViewById(R.id.lastNavBar);

        // All bars stay hidden until showQuestion shows one of them.
        firstNavBar.setVisibility(LinearLayout.GONE);
        middleNavBar.setVisibility(LinearLayout.GONE);
        lastNavBar.setVisibility(LinearLayout.GONE);

        submitButton=(Button)findViewById(R.id.submitButtonPractice);
        nextButton=(Button)findViewById(R.id.nextButtonPractice);
        previousButton=(Button)findViewById(R.id.previousButtonPractice);
        checkButton=(Button)findViewById(R.id.checkButtonPractice);
        forwardButton=(Button)findViewById(R.id.forwardButtonPractice);
        backwardButton=(Button)findViewById(R.id.backwardButtonPractice);
        answerButton=(Button)findViewById(R.id.answerButtonPractice);

        submitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);


        backButton=(ImageButton)findViewById(R.id.backButtonForPhraseTwo);
        backButton.setOnClickListener(this);
        questionCounter=(TextView)findViewById(R.id.questionCounter);
        questionText=(TextView)findViewById(R.id.questionText);
        optionGroup=(RadioGroup)findViewById(R.id.optionGroup);
        // From here on, choosing any option triggers checkAnswer through onCheckedChanged.
        optionGroup.setOnCheckedChangeListener(this);

        try
        {
            // If the extras are absent, the exception is logged and groupIndex stays 0, which
            // reloadQuestions treats as bookmark mode. A missing "group" key also reads as 0.
            Bundle bundle=getIntent().getExtras();
            groupIndex=bundle.getInt("group");
            int flag = bundle.getInt("flag");

            // A flag of 0 shows the empty bookmark icon, and any other value shows it filled.
            if(flag == 0) {
                bookmarked = false;
                bookmarkButton.setImageResource(R.drawable.favorite);
            }
            else
            {
                bookmarked = true;
                bookmarkButton.setImageResource(R.drawable.favorite_on);
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Must exist before reloadQuestions runs, since that method adds to it and reads its size
        // outside its try block.
        questions=new ArrayList<Question>();
        reloadQuestions();

    }
}
