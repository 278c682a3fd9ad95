/*
 * Shows vocabulary rows as swipeable flash cards in a ViewPager, with one page per row of a SQLite
 * cursor. The REQUEST_FROM extra picks the query that reloadCursor runs: bookmarks, one searched
 * word, a letter group or a numbered block of ten ids. The inner PhrasePagerAdapter builds each
 * page from the cursor row at that position. A display option chosen in the popup menu is written
 * to preferences and broadcast locally as RELOAD_FLASH_CARD. The receiver registered in onCreate
 * then rereads the cursor, and because getItemPosition returns POSITION_NONE, every page is
 * rebuilt with the new settings.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.SimpleCallback;
import callback.TranscriptionCallback;
import util.AudioFileUtil;
import util.AudioPlayer;
import util.DatabaseManager;
import util.MeaningDecoder;
import util.PermissionChecker;
import util.PreferenceHelper;

/**
 * Implements TextToSpeech.OnInitListener so the engine created in onActivityResult reports back to
 * onInit, and View.OnClickListener so the menu button is handled by the activity's own onClick.
 */
public class ShowPhraseActivityViewpager extends BaseActivity implements TextToSpeech.OnInitListener, View.OnClickListener {

    /**
     * Set to this activity in onCreate before the adapter or reloadCursor uses it. Preferences,
     * database access, inflation and starting other activities all go through it.
     */
    Context context;

    /**
     * Row _id from the VERB_ID extra; only the search mode (requestFrom 2) puts it into a query.
     */
    int verbId;
    /**
     * Result set shared with the adapter. reloadCursor replaces it and closes the previous one
     * only after the adapter holds the new one, and onDestroy closes the last one.
     */
    Cursor cursor;

    TextToSpeech tts;

    /**
     * Page to show after a load: first the LISTPOSITION extra, then the pager's current item once
     * a cursor exists.
     */
    int position = 0;
    String groupLetter = "";
    /**
     * Which list opened this screen: 1 bookmarks, 2 search result, 3 letter group, 4 block of ten
     * ids. Any other value matches no case and sets no query or title.
     */
    int requestFrom = 0;
    /**
     * One-based block number for mode 4; values below 1 show bookmarks instead.
     */
    int groupId = 0;

    ViewPager viewPager;

    PhrasePagerAdapter adapter;

    ImageButton menuButton, backButton;

    /**
     * Builds the SQL for the current mode and remember filter, sets the title bar, swaps in a new
     * cursor and restores the page. If rawQuery throws, the field is never reassigned, so the old
     * cursor and adapter stay as they were and the exception is only printed.
     */
    private synchronized void reloadCursor() {
        try {
            DatabaseManager manager = DatabaseManager.getInstance();
            SQLiteDatabase database = manager.getDatabase(context);
            int i;
            String query = "";
            String[] args = null;
            String title = "";
            TextView titleView = findViewById(R.id.titleBar);
            // Remember filter used by modes 3 and 4: 1 keeps rows with isremember 0, 0 keeps rows
            // with isremember 1, and 2, the default, keeps every row.
            int display = PreferenceHelper.getInt(context, "pref_display_type_deverb", 2);

            switch (requestFrom) {
                case 0:
                    break;
                case 1:
                    // flag = 1 marks a bookmarked row; each page's book icon toggles the same
                    // column.
                    query = "SELECT * FROM vocabulary where flag = 1";
                    title = "Your Bookmark";
                    titleView.setText(title);
                    break;
                case 2:
                    query = "SELECT * FROM vocabulary where _id = " + verbId;
                    title = "Search result";
                    titleView.setText(title);
                    break;
                case 3:
                    // "*" selects every keyword whatever its first letter, sorted
                    // case-insensitively by keyword.
                    if (groupLetter.equals("*")) {
                        title = "All ";
                        titleView.setText(title);
                        switch (display) {
                            case 1:
                                query = "SELECT * FROM vocabulary where (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
                                break;
                            case 0:
                                query = "SELECT * FROM vocabulary where (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
                                break;
                            case 2:
                                query = "SELECT * FROM vocabulary  ORDER BY keyword COLLATE NOCASE ";
                                break;
                        }

                    } else {
                        // The trailing % makes LIKE match keywords that begin with the letter; for
                        // letter b the bound value is b%, and SQLite's LIKE ignores ASCII case by
                        // default, so B words match too.
                        String pattern = groupLetter + "%";
                        // the letter pattern is bound as an argument instead of being spliced into the SQL
                        switch (display) {
                            case 1:
                                query = "SELECT * FROM vocabulary where (keyword like  ?) AND (isremember = 0)  ORDER BY keyword COLLATE NOCASE ";
                                args = new String[]{pattern};
                                break;
                            case 0:
                                query = "SELECT * FROM vocabulary where (keyword like  ?) AND (isremember = 1)  ORDER BY keyword COLLATE NOCASE ";
                                args = new String[]{pattern};
                                break;
                            case 2:
                                query = "SELECT * FROM vocabulary where keyword like  ? ORDER BY keyword COLLATE NOCASE ";
                                args = new String[]{pattern};
                                break;
                        }
                        title = "Group letter " + groupLetter;
                        titleView.setText(title);
                    }
                    break;
                case 4:
                    if (groupId >= 1) {
                        // Groups are consecutive blocks of ten ids: groupId 3 gives i = 20, so
                        // start is 21 and end is 30, ordered by _id.
                        i = 10 * (groupId - 1);
                        int start = i + 1;
                        int end = i + 10;
                        switch (display) {
                            case 1:
                                query = "SELECT * FROM vocabulary where  (_id >= " + start + ") AND  (_id <= " + end + ") AND (isremember = 0) ORDER by _id ASC";
                                break;
                            case 0:
                                query = "SELECT * FROM vocabulary where  (_id >= " + start + ") AND  (_id <= " + end + ") AND  (isremember = 1)  ORDER by _id ASC";
                                break;
                            case 2:
                                query = "SELECT * FROM vocabulary where  (_id >= " + start + ") AND  (_id <= " + end + ") ORDER by _id ASC";
                                break;
                        }
                        title = "Review phrases from " + start + " to " + end;
                        titleView.setText(title);
                    } else {
                        // A groupId of 0 or below, including a missing GROUP_ID extra that getInt
                        // reads as 0, falls back to bookmarks ordered by _id.
                        query = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
                        title = "Your Bookmark";
                        titleView.setText(title);
                    }

                    break;
            }

            // On a reload, the page the user is on replaces the LISTPOSITION extra. On the first
            // call the cursor is still null, so the extra is kept.
            if (cursor != null)
                position = viewPager.getCurrentItem();
            // The old cursor is kept aside and closed only after setCursor, so the adapter is
            // never left holding a closed cursor between these steps.
            Cursor previous = cursor;

            cursor = database.rawQuery(query, args);
            cursor.moveToFirst();
            int count = cursor.getCount();

            if (cursor != null && adapter != null) {
                // setCursor already calls notifyDataSetChanged, so the pager is notified twice.
                // With POSITION_NONE, either call makes it drop and rebuild every live page.
                adapter.setCursor(cursor);
                adapter.notifyDataSetChanged();
            }
            if (previous != null)
                previous.close();

            // Only the list modes restore the saved page; a search by _id yields at most one row,
            // so it stays on page 0.
            if (requestFrom == 1 || requestFrom == 3 || requestFrom == 4)
                viewPager.setCurrentItem(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listens for RELOAD_FLASH_CARD on the local broadcast manager, from this screen's menu or any
     * other local sender, and reruns the query so pages pick up changed preferences or flags.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_GROUP");
            reloadCursor();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 0 is the voice-data check started from a page's play button. On a pass, the
        // engine is built on the application context and stored in TitanApplication, where the
        // play buttons look it up, and it calls back onInit on this activity.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(TitanApplication.getAppContext(), this);
                TitanApplication app = (TitanApplication) getApplicationContext();
                app.setTextToSpeech(tts);

            } else {
                System.out.println("Request Install Text to speed");
            }
        }
    }

    /**
     * The theme is applied before setContentView so the layout inflates with it. Then the extras
     * are read, an empty adapter is attached and the receiver registered before the first cursor
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // theme_preference_updated "2" selects the dark theme and layouts; any other value or a
        // missing key gives the light ones. The adapter repeats this check for every page it
        // inflates.
        String theme = sharedPref.getString("theme_preference_updated", "1");

        if(theme.equals("2"))
        {
            setTheme(R.style.FlashCardTheme_Dark);
            setContentView(R.layout.activity_flash_card_pager_dark);
        }
        else {
            setTheme(R.style.FlashCardTheme_Light);
            setContentView(R.layout.activity_flash_card_pager);
        }

        ImageView logo = findViewById(R.id.titanLogoIcon);
        ImageView premium = findViewById(R.id.titanPremiumIcon);

        logo.setVisibility(View.GONE);
        premium.setVisibility(View.GONE);

        context = this;

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initBaseViews();
        attachActivity(this);

        try {
            Bundle bundle = getIntent().getExtras();

            // Without extras, requestFrom stays 0, which matches none of the query cases in
            // reloadCursor.
            if (bundle != null) {
                verbId = bundle.getInt("VERB_ID");
                this.requestFrom = bundle.getInt("REQUEST_FROM");
                // Mode 3 also reads GROUP_ID, though its query uses only GROUP_LETTER and the
                // remember filter.
                if (this.requestFrom == 3) {
                    groupId = bundle.getInt("GROUP_ID");
                    position = bundle.getInt("LISTPOSITION");
                    this.groupLetter = bundle.getString("GROUP_LETTER");
                }

                if (this.requestFrom == 1) {
                    position = bundle.getInt("LISTPOSITION");
                }

                if (this.requestFrom == 4) {
                    position = bundle.getInt("LISTPOSITION");
                    groupId = bundle.getInt("GROUP_ID");
                }
            }

            // The adapter starts with no cursor, so getCount returns 0 and no page is built until
            // reloadCursor supplies rows.
            adapter = new PhrasePagerAdapter(this, null);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            viewPager.setAdapter(adapter);

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));

            reloadCursor();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unregisters through the same application-context manager used to register, then closes the
     * last cursor. The text-to-speech engine belongs to the application object and is left
     * running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (cursor != null)
            cursor.close();
    }

    @Override
    public void onInit(int status) {
        String errorMessage = "";

        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {

                errorMessage = "This Language is not supported";
            } else {
                return;
            }
        } else
            errorMessage = "Initilization Failed!";

        Log.e("error", errorMessage);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menuButton) {
            final PopupMenu popupMenu = new PopupMenu(context, view);

            popupMenu.inflate(R.menu.menu_flashcard_display);

            int displayLang = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            // The stored value is offset by one to find its item: 0 checks item 1, and the default
            // 2 checks item 3, titled Both below.
            popupMenu.getMenu().getItem(1 + displayLang).setChecked(true);

            popupMenu.getMenu().getItem(1).setTitle("SAT Word");
            popupMenu.getMenu().getItem(2).setTitle("Meaning");
            popupMenu.getMenu().getItem(3).setTitle("Both");
            int displayTranscript = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
            // Example mode 0 checks item 5, 1 checks item 6 and 2 checks item 7.
            popupMenu.getMenu().getItem(5 + displayTranscript).setChecked(true);

            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    Intent reloadIntent;
                    // Each choice saves its preference and broadcasts RELOAD_FLASH_CARD so every
                    // page is rebuilt; true marks the click handled, and unknown ids return false.
                    switch (item.getItemId()) {
                        case R.id.menu_display_option_one:
                            // Flipping the check state has no lasting effect, because each tap on
                            // the menu button builds a new popup that checks items from the saved
                            // preferences.
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Mode 0 shows the keyword as the main text and keeps the meaning
                            // behind the toggle icon.
                            PreferenceHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context, "Show SAT Word ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");

                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;

                        case R.id.menu_display_option_two:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Mode 1 swaps the fields: the meaning is the main text and the
                            // keyword sits behind the toggle.
                            PreferenceHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context, "Show meaning ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;
                        case R.id.menu_display_option_three:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Mode 2 shows keyword and meaning together and hides the toggle icon.
                            PreferenceHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;
                        case R.id.menuAlwaysShowExample:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Transcript value 0 always shows the example text.
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
                            Toast.makeText(context, "Always show Example ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;
                        case R.id.menuToogleExample:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Value 2 hides the example behind a toggle icon on each page.
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
                            Toast.makeText(context, "Toggle show/hide Example ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;
                        case R.id.menuAlwaysHideExample:
                            if (item.isChecked())
                                item.setChecked(false);
                            else
                                item.setChecked(true);

                            // Value 1 always hides the example text and its label.
                            PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
                            Toast.makeText(context, "Always hide Example ", Toast.LENGTH_SHORT).show();
                            reloadIntent = new Intent("RELOAD_FLASH_CARD");
                            reloadIntent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds one page per cursor row and holds state shared by all pages: the recording flag and
     * which page's meaning or example toggle is open. Each page reads the cursor only while it is
     * being built, and its listeners capture the values they need.
     */
    private class PhrasePagerAdapter extends PagerAdapter {

        private Cursor cursor;
        private LayoutInflater inflater;

        /**
         * True while a recording started from any page is running.
         */
        boolean isPlaying;

        /**
         * _id of the row whose record button started the current recording; the next tap compares
         * against it.
         */
        int playingVerbId = 0;

        int meaningPosition = -1;
        /**
         * Uses the same -1 and -2 scheme as meaningPosition, but instantiateItem never reads it,
         * so a rebuilt page in toggle mode starts with its example hidden.
         */
        int examplePosition = -1;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes from the container the page view that instantiateItem returned as this
            // page's key.
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (cursor == null)
                return 0;
            else
                return cursor.getCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page stale, so each notifyDataSetChanged destroys
            // and re-creates all live pages with the current preferences and cursor.
            return POSITION_NONE;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The pager calls instantiateItem only when getCount is above zero, so the modulo
            // never divides by zero. For any position below the count, it equals the position, and
            // it keys the toggle state.
            final int wrappedIndex = position % cursor.getCount();

            // Every column read below depends on the shared cursor being on this row.
            cursor.moveToPosition(position);

            View itemView = null;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String theme = sharedPref.getString("theme_preference_updated", "1");

            if(theme.equals("2"))
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_flash_card_single_item_dark, container, false);
            else
                itemView = LayoutInflater.from(context).inflate(R.layout.fragment_flash_card_single_item, container, false);

            final TextView phraseTextView = itemView.findViewById(R.id.phraseTextView);
            final TextView phraseTextViewExample = itemView.findViewById(R.id.phraseTextViewExample);
            final TextView phraseTextViewMeaning = itemView.findViewById(R.id.phraseTextViewMeaning);
            final ImageView playIcon = itemView.findViewById(R.id.playIconImageView);
            final ImageView recordIcon = itemView.findViewById(R.id.buttonRecord);
            final ImageView playBackIcon = itemView.findViewById(R.id.buttonPlayBack);
            Button rememberButton = itemView.findViewById(R.id.rememberButton);
            ImageView showMeaningImageView = itemView.findViewById(R.id.showMeaningImageView);
            ImageView showExampleImageView = itemView.findViewById(R.id.showExampleImageView);

            ImageView play = itemView.findViewById(R.id.btnPlay);
            ImageView record = itemView.findViewById(R.id.btnMic);
            ImageView playback = itemView.findViewById(R.id.btnPlayback);

            final TextView statusTextView = itemView.findViewById(R.id.text_status);
            // Cleared on every build; the recording callback later fills it with the recognized
            // text.
            statusTextView.setText("");

            SimpleCallback audioPlayCallBack = new SimpleCallback() {
                @Override
                public void onDone() {
                    playIcon.setImageResource(R.drawable.speaker);
                }
            };

            // Passed to playAudio so the playback icon goes back to play when AudioFileUtil calls
            // onDone.
            SimpleCallback playBackCallback = new SimpleCallback() {
                @Override
                public void onDone() {
                    playBackIcon.setImageResource(R.drawable.play);
                }
            };

            // Modes 0 and 1 put the second field behind the meaning toggle; mode 2 shows both
            // fields and sets meaningPosition to -2.
            int displayLang = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            switch (displayLang) {
                case 0:
                case 1:
                    showMeaningImageView.setVisibility(View.VISIBLE);
                    phraseTextViewMeaning.setVisibility(View.GONE);

                    // meaningPosition holds the one page whose meaning toggle is on, -1 before any
                    // tap and -2 after a toggle off or in "both" mode. A rebuilt page whose
                    // meaning is toggled on shows it open again.
                    if(meaningPosition == wrappedIndex) {
                        showMeaningImageView.setImageResource(R.drawable.toggle_on);
                        phraseTextViewMeaning.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    showMeaningImageView.setVisibility(View.GONE);
                    phraseTextViewMeaning.setVisibility(View.VISIBLE);
                    phraseTextView.setVisibility(View.VISIBLE);
                    meaningPosition = -2;
                    break;
            }

            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));

            MeaningDecoder decoder = MeaningDecoder.getInstance();
            MyJNIService.init();
            // The meaning column is a blob. It is passed through MyJNIService.run and then
            // MeaningDecoder, and the resulting string is rendered as HTML. init is called before
            // each run.
            String meaning = decoder.decode(MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
            int os = Build.VERSION.SDK_INT;

            Spanned html = null;

            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument
            // fromHtml.
            if (os >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(meaning, Html.FROM_HTML_MODE_LEGACY);

            } else {
                html = Html.fromHtml(meaning);
            }

            // In mode 1 the two views swap texts, so the main view holds the meaning and the
            // togglable view holds the keyword.
            switch (displayLang) {
                case 0:
                    phraseTextView.setText(keyword);
                    phraseTextViewMeaning.setText(html);
                    break;

                case 1:
                    phraseTextViewMeaning.setText(keyword);
                    phraseTextView.setText(html);
                    break;
                case 2:
                    phraseTextView.setText(keyword);
                    phraseTextViewMeaning.setText(html);
                    break;
            }

            MyJNIService.init();
            // The example blob goes through the same two decoding steps as the meaning.
            String example = decoder.decode(MyJNIService.run(cursor.getBlob(cursor.getColumnIndex("example"))));

            if (os >= Build.VERSION_CODES.N)
                phraseTextViewExample.setText(Html.fromHtml(example, Html.FROM_HTML_MODE_LEGACY));
            else
                phraseTextViewExample.setText(Html.fromHtml(example));

            // This is the same preference the menu writes, read through the outer activity's
            // context.
            int displayTranscript = PreferenceHelper.getInt(ShowPhraseActivityViewpager.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);

            switch (displayTranscript) {
                case 0:
                    showExampleImageView.setVisibility(View.GONE);
                    phraseTextViewExample.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    showExampleImageView.setVisibility(View.GONE);
                    phraseTextViewExample.setVisibility(View.GONE);
                    break;
                case 2:
                    showExampleImageView.setVisibility(View.VISIBLE);
                    phraseTextViewExample.setVisibility(View.GONE);
                    break;
            }

            TextView exampleLabel = itemView.findViewById(R.id.textExample);

            // The Example label hides when the example is null, empty or hidden by mode 1;
            // otherwise it keeps its layout visibility, even in toggle mode.
            if (example == null || displayTranscript == 1 || example.length() == 0) {
                exampleLabel.setVisibility(View.GONE);
            }

            // These are captured as finals so that listeners act on this page's row after the
            // shared cursor has moved to another.
            final int verbId = cursor.getInt(cursor.getColumnIndex("_id"));
            // The cursor row index, passed on as LISTPOSITION when opening the remember screen.
            final int itemPosition = cursor.getPosition();
            int flag = cursor.getInt(cursor.getColumnIndex("flag"));
            int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));

            ImageView flagImageButton = itemView.findViewById(R.id.flagImageButton);
            flagImageButton.setImageResource(flag == 1 ? R.drawable.book_on : R.drawable.book_off);

            ImageView rememberImageView = itemView.findViewById(R.id.rememberImageView);
            rememberImageView.setImageResource(isRemember == 1 ? R.drawable.remember_on : R.drawable.remember_off);

            // Reads isremember fresh from the database rather than using the captured value, so
            // repeated taps keep flipping it. The icon changes at once, without a cursor reload.
            rememberImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String query = "SELECT isremember FROM vocabulary where _id = " + verbId;

                    int i = 0;

                    SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                    Cursor cursor = database.rawQuery(query, null);

                    if (cursor != null) {
                        cursor.moveToFirst();
                        i = cursor.getInt(cursor.getColumnIndex("isremember"));
                    }

                    cursor.close();

                    // A stored 1 becomes not remembered; any other value becomes remembered.
                    if (i == 1) {
                        rememberImageView.setImageResource(R.drawable.remember_off);
                        DatabaseManager.getInstance().setRemember(verbId, false);
                    } else {
                        rememberImageView.setImageResource(R.drawable.remember_on);
                        DatabaseManager.getInstance().setRemember(verbId, true);
                    }
                }
            });

            // Tapping an open page closes it and sets -2; tapping a closed page opens it and moves
            // examplePosition here. The earlier page's view is not touched, so two live pages can
            // both show open.
            showExampleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(examplePosition == wrappedIndex) {
                        showExampleImageView.setImageResource(R.drawable.toggle_off);
                        phraseTextViewExample.setVisibility(View.GONE);
                        examplePosition = -2;
                    }
                    else {
                        examplePosition = wrappedIndex;
                        showExampleImageView.setImageResource(R.drawable.toggle_on);
                        phraseTextViewExample.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Works like the example toggle. meaningPosition is what instantiateItem checks, so a
            // rebuilt page whose meaning was opened last comes back open.
            showMeaningImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(meaningPosition == wrappedIndex) {
                        showMeaningImageView.setImageResource(R.drawable.toggle_off);
                        phraseTextViewMeaning.setVisibility(View.GONE);
                        meaningPosition = -2;
                    }
                    else {
                        meaningPosition = wrappedIndex;
                        showMeaningImageView.setImageResource(R.drawable.toggle_on);
                        phraseTextViewMeaning.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same read-then-flip pattern as the remember icon, applied to the flag column that
            // the bookmark query filters on.
            flagImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String query = "SELECT flag FROM vocabulary where _id = " + verbId;

                    int i = 0;

                    SQLiteDatabase database = DatabaseManager.getInstance().getDatabase(ShowPhraseActivityViewpager.this.context);
                    Cursor cursor = database.rawQuery(query, null);

                    if (cursor != null) {
                        cursor.moveToFirst();
                        i = cursor.getInt(cursor.getColumnIndex("flag"));
                    }

                    cursor.close();

                    if (i == 1) {
                        flagImageButton.setImageResource(R.drawable.book_off);
                        DatabaseManager.getInstance().setFlag(verbId, false);
                    } else {
                        flagImageButton.setImageResource(R.drawable.book_on);
                        DatabaseManager.getInstance().setFlag(verbId, true);
                    }
                }
            });

            // Opens ActivityRememberWord with this row's id and index plus the same mode extras
            // that onCreate reads, so the extras describe this list and page.
            rememberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityRememberWord.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", verbId);
                    bundle.putInt("REQUEST_FROM", requestFrom);
                    bundle.putInt("LISTPOSITION", itemPosition);

                    if(requestFrom == 3)
                    {
                        bundle.putString("GROUP_LETTER", groupLetter);
                    }

                    if(requestFrom == 4)
                    {
                        bundle.putInt("GROUP_ID", groupId);
                    }

                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            // One tap starts recording to a file named from the keyword, and a second tap on the
            // same page stops it. Tapping another page while recording stops that recording and
            // starts one for this row: from page A recording, a tap on B stops, sees playingVerbId
            // differ, and records for B.
            record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TranscriptionCallback callBack = new TranscriptionCallback() {
                        @Override
                        public void onDone() {
                            recordIcon.setImageResource(R.drawable.play_icon);
                            isPlaying = false;
                        }

                        @Override
                        public void onResult(String recognizedText) {
                            statusTextView.setText(recognizedText);
                        }
                    };
                    // Same path that playback checks for existence, so a recording made here is
                    // what playback finds.
                    File filePath = new File(AudioFileUtil.getRecordDir(context), AudioFileUtil.getFileName(keyword));
                    // Runtime permissions start at API 23, so older devices skip
                    // PermissionChecker; apart from that check, both branches run the same logic.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (!isPlaying) {
                            isPlaying = true;
                            recordIcon.setImageResource(R.drawable.pause_icon);
                            AudioPlayer.getInstance().record(context, filePath, callBack);
                            playingVerbId = verbId;
                        } else {
                            AudioPlayer.getInstance().stop();
                            isPlaying = false;

                            if (playingVerbId == verbId)
                                return;

                            playingVerbId = verbId;
                            recordIcon.setImageResource(R.drawable.pause_icon);
                            AudioPlayer.getInstance().record(context, filePath, callBack);
                            isPlaying = true;
                        }
                    } else {
                        // When checkPermission returns false the tap returns without changing
                        // state or starting a recording.
                        boolean isPermissionGranted = PermissionChecker.checkPermission(context);
                        if (!isPermissionGranted) {
                            return;
                        }

                        if (!isPlaying) {
                            isPlaying = true;
                            recordIcon.setImageResource(R.drawable.pause_icon);
                            AudioPlayer.getInstance().record(context, filePath, callBack);
                            playingVerbId = verbId;
                        } else {
                            AudioPlayer.getInstance().stop();
                            isPlaying = false;

                            if (playingVerbId == verbId)
                                return;

                            playingVerbId = verbId;
                            recordIcon.setImageResource(R.drawable.pause_icon);
                            AudioPlayer.getInstance().record(context, filePath, callBack);
                            isPlaying = true;
                        }
                    }
                }
            });

            // Stops the player first while isPlaying is set, then plays the keyword's recording if
            // its file exists; otherwise it shows a toast asking the user to record.
            playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isPlaying)
                            AudioPlayer.getInstance().stop();

                        File path = new File(AudioFileUtil.getRecordDir(context), AudioFileUtil.getFileName(keyword));
                        if (!path.exists()) {
                            Toast.makeText(context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
                        } else {
                            playBackIcon.setImageResource(R.drawable.stop_icon);
                            AudioFileUtil.playAudio(keyword, playBackCallback, (Activity) context);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Progress callbacks can arrive off the UI thread, so the icon changes are posted
            // through runOnUiThread. onError leaves the icon unchanged.
            UtteranceProgressListener listener = new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playIcon.setImageResource(R.drawable.speaker_on);
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playIcon.setImageResource(R.drawable.speaker);
                        }
                    });
                }

                @Override
                public void onError(String utteranceId) {

                }
            };

            // Speaks the main view's current text, which is the keyword or, in mode 1, the
            // meaning, and uses that text as the utterance id. The shared engine's listener is
            // reset on each tap, so it follows the last page played. With no engine yet, the
            // voice-data check is started and onActivityResult handles it under code 0.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        HashMap<String, String> hash = new HashMap<String, String>();
                        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, phraseTextView.getText().toString());

                        TitanApplication app = (TitanApplication) context.getApplicationContext();
                        if (app != null)
                            if (app.getTextToSpeech() != null)
                                app.getTextToSpeech().setOnUtteranceProgressListener(listener);

                        if (app.getTextToSpeech() != null)
                            app.getTextToSpeech().speak(phraseTextView.getText().toString(), TextToSpeech.QUEUE_FLUSH, hash);
                        else {
                            Intent intent = new Intent();
                            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

                            startActivityForResult(intent, 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The view is added to the container and also returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Replaces the cursor without closing the old one; reloadCursor closes the old one after
         * this call.
         */
        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }

        /**
         * The inflater is stored, but pages are inflated through LayoutInflater.from(context)
         * instead.
         */
        public PhrasePagerAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
}
