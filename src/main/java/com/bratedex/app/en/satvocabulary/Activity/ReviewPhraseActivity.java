/*
 * Shows a list of rows from the SQLite "vocabulary" table. For a positive group number the rows
 * are one block of ten _id values; for group 0 they are the rows with flag = 1. A stored display
 * type narrows the rows by their isremember value. onCreate builds the first query and hands its
 * cursor to ReviewCursorAdapter. Later reloads go through the local "RELOAD_LIST_REVIEW"
 * broadcast, which onResume and the filter menu send and reloadReceiver answers with reloadList.
 * Tapping a row shows a popup and can speak the keyword through the TextToSpeech held by
 * TitanApplication. If that engine is missing, the tap starts a voice-data check and
 * onActivityResult creates the engine.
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
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import app.review.adapter.ReviewCursorAdapter;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.MeaningDecoder;
import util.DatabaseManager;
import util.PreferenceHelper;
import utils.PopupHelper;
import util.AudioFileUtil;

import java.util.Locale;

public class ReviewPhraseActivity extends BaseActivity implements
		TextToSpeech.OnInitListener, View.OnClickListener {
	ListView listView;
	ImageButton backButton, bookmarkButton, menuButton;
	ImageButton audioButton;
	boolean audioEnabled;
	PopupHelper popupHelper;

	ReviewCursorAdapter adapter;
	View emptyView;
	TextView emptyText;
	private SQLiteDatabase database;
	private View emptyLayout;
	/**
	 * A group of 0 selects the bookmark view (flag = 1 rows, no bookmark or filter buttons). A
	 * group above 0 selects the block of ten _id values ending at group * 10.
	 */
	private int group = 0;
	/**
	 * Always empty here; it is passed unchanged to the adapter.
	 */
	String filterText = "";
	TextToSpeech tts;
	Context context;
	TextView displayModeText;
	/**
	 * Set from the "flag" extra in onCreate and flipped by the bookmark button, which also
	 * persists the new value through DatabaseManager.updateFlag.
	 */
	boolean bookmarked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default "1" and any value other than "2" use the standard theme. setTheme runs
		// before setContentView so the chosen layout inflates with that theme.
		String theme = prefs.getString("theme_preference_updated", "1");

		if (theme.equals("2")) {
            this.setTheme(R.style.AppThemeBlueYellow_NoActionBar);
			setContentView(R.layout.activity_app_review_phrase_blue_yellow);
		} else{
            this.setTheme(R.style.AppTheme_NoActionBar);
			setContentView(R.layout.activity_app_review_phrase);
		}

		bookmarkButton=findViewById(R.id.bookmarkButton);
		menuButton=findViewById(R.id.de_verb_mode);
		bookmarkButton.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		bookmarkButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		context = this;
		Bundle extras = getIntent().getExtras();
		// getExtras() must return a bundle or this line throws. A missing "group" or "flag" key
		// reads as 0, which means the bookmark view and an unbookmarked icon.
		group = extras.getInt("group");
		int flag = extras.getInt("flag");
		if(flag==0) {
			bookmarked = false;
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
		}
		else {
			bookmarked = true;
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
		}
		TextView titleText=  findViewById(R.id.title);

		if(group>0){
			// Example: group 3 gives from = 20 and to = 30, so the title reads "Vocabulary 21 to
			// 30" and the query covers _id 21 through 30.
			int from=(group-1)*10;
			int to =from+10;
				titleText.setText("Vocabulary "+(from + 1)+" to "+to);
		}else {
			titleText.setText("Bookmark");
			bookmarkButton.setVisibility(View.GONE);
			// Same id as menuButton, so the filter menu button is hidden in the bookmark view too.
			ImageButton imgButton = findViewById(R.id.de_verb_mode);
			if(imgButton!=null)
			imgButton.setVisibility(View.GONE);
		}

		if(theme.equals("2"))
			titleText.setTextColor(getResources().getColor(R.color.highlight_theme_2));
		else
			titleText.setTextColor(getResources().getColor(R.color.highlight));


		audioButton = findViewById(R.id.audioButton);
		audioButton.setVisibility(View.VISIBLE);
		audioButton.setOnClickListener(this);
		// Audio defaults to on until the audio button stores false.
		audioEnabled = PreferenceHelper.getBoolean(context,
				"PREF_AUDIO_ENABLE_IN_REVIEW", true);
		if (audioEnabled)
			audioButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
		else
			audioButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
		backButton = findViewById(R.id.backButton);
		displayModeText = findViewById(R.id.displayModeText);
		// When true the label reads "Vocal" and a tap shows the decoded meaning. When false it
		// reads "Meaning" and a tap shows the keyword itself.
		if (PreferenceHelper.getBoolean(context,
				"pref_PREF_DISPLAY_IN_REVIEW", true))
			displayModeText.setText("Vocal");
		else
			displayModeText.setText("Meaning");
		displayModeText.setOnClickListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		popupHelper = new PopupHelper(this);

		listView = findViewById(R.id.listView1);
		emptyLayout = LayoutInflater.from(this).inflate(
				R.layout.empty_adapter_layout, null);
		emptyText = (TextView) findViewById(R.id.emptyText);
		database = DatabaseManager.getInstance().getDatabase(
				context);
		// Display type 0 keeps isremember = 1, 1 keeps isremember = 0, and 2 (the default) keeps
		// every row in the range. For group 0 all three types run the same flag = 1 query. This
		// switch is repeated in reloadList, so both copies must change together.
		String sql = "";	int displayType = PreferenceHelper.getInt(context,"pref_display_type_deverb",2);
		switch (displayType){
			case 0: //Show only 'Studied'
				if(group>=1) {
					int from = (group - 1) * 10;
					int to =  from + 10;
					sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") AND (isremember = 1) ORDER by _id ASC";
				}else {
					sql = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
				}
				emptyText.setText("No vocabulary marks as \"STUDIED\" ");
				break;
			case 1: //Show only 'NOT Studied'
				if(group>=1) {
					int from = (group - 1) * 10;
					int to =  from + 10;
					sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") AND (isremember = 0) ORDER by _id ASC";
				}else {
					sql = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
				}
				emptyText.setText("No vocabulary marks as \"not STUDIED\"");
				break;
			case 2: // Show ALL
				if(group >= 1) {
					int from = (group - 1) * 10;
					int to =  from + 10;
					sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") ORDER by _id ASC";
				}else {
					sql = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
				}
				emptyText.setText("No vocabulary");
				break;
			default:
				sql="";
		}

		// From here on the cursor belongs to the adapter. reloadList replaces it through
		// changeCursor, and onDestroy detaches it.
		Cursor cursor = database.rawQuery(sql, null);
		adapter = new ReviewCursorAdapter(
				this, cursor, filterText, group);
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.emptyText);
		// The emptyText view shows whenever the cursor has no rows, with the message chosen in the
		// switch above.
		listView.setEmptyView(emptyView);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the list for scrolling and item clicks
				// after the keyboard is hidden.
				AudioFileUtil.hideSoftKeyboard((Activity) context);
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while a popup is open, so one popup never stacks on another.
				if (!popupHelper.isShowing()) {
					// Moves the shared cursor to the tapped row so the column reads below return
					// that row's values.
					adapter.getCursor().moveToPosition(position);

					if (!PreferenceHelper.getBoolean(
							context,
							"pref_PREF_DISPLAY_IN_REVIEW", true)) {
						// Non-breaking spaces (char 160) in the keyword are turned into normal
						// spaces before display, and again before speech.
						popupHelper.show(
								view,
								adapter.getCursor().getString(
										adapter.getCursor().getColumnIndex(
												"keyword")).replace(
										(char) 160, ' '));
					} else {
						// The meaning column is read as a blob and passed through
						// MyJNIService.run, after MyJNIService.init, then MeaningDecoder.decode
						// before it is shown.
						MeaningDecoder decoder = MeaningDecoder.getInstance();
						MyJNIService.init();
						popupHelper
								.show(view,
										decoder
												.decode(MyJNIService
														.run(adapter
																.getCursor()
																.getBlob(
																		adapter.getCursor()
																				.getColumnIndex(
																						"meaning")))));
					}
					// QUEUE_FLUSH drops any speech still playing, so each tap speaks only the
					// newest keyword.
					if (audioEnabled) {
						try {
							TitanApplication titanApplication = (TitanApplication) context
									.getApplicationContext();
							if (titanApplication.getTextToSpeech() != null) {
								titanApplication
										.getTextToSpeech()
										.speak(
												adapter.getCursor()
														.getString(
																adapter.getCursor()
																		.getColumnIndex(
																				"keyword"))
														.replace((char) 160, ' '),
												TextToSpeech.QUEUE_FLUSH, null);
							} else {
								// When the application holds no engine yet, the voice-data check
								// starts with request code 0. onActivityResult matches that code
								// to create the engine.
								Intent checkIntent = new Intent();
								checkIntent
										.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
								ReviewPhraseActivity.this.startActivityForResult(
										checkIntent, 0);
							}
						} catch (Error e) {
						} catch (Exception e) {
						}
					}
				}
			}
		});
		initBaseViews();
		attachActivity(this);
		// Registered on the application context. onDestroy unregisters through the same context,
		// which stops reloads once the activity is gone.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(reloadReceiver,
						new IntentFilter("RELOAD_LIST_REVIEW"));
	}

	/**
	 * Re-reads the display type each time so a changed filter takes effect, rebuilds the query and
	 * swaps the new cursor into the adapter. On any exception the trace is printed and the list
	 * keeps its previous cursor.
	 */
	void reloadList() {
		try {
			String sql = "";
			database = DatabaseManager.getInstance().getDatabase(
					context);
			int displayType = PreferenceHelper.getInt(context,"pref_display_type_deverb",2);
			switch (displayType){
				case 0: //Show only 'Studied'
					if(group>=1) {
						int from = (group - 1) * 10;
						int to =  from + 10;
						sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") AND (isremember = 1) ORDER by _id ASC";
					}else {
						sql = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
					}
					emptyText.setText("No Vocabulary marks as \"STUDIED\" ");
					break;
				case 1: //Show only 'NOT Studied'
					if(group>=1) {
						int from = (group - 1) * 10;
						int to =  from + 10;
						sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") AND (isremember = 0) ORDER by _id ASC";
					}else {
						sql = "SELECT * FROM vocabulary where flag = 1  ORDER by _id ASC ";
					}
					emptyText.setText("No Vocabulary marks as \"not STUDIED\"");
					break;
				case 2: // Show ALL
					if(group >= 1) {
						int from = (group - 1) * 10;
						int to =  from + 10;
						sql = "SELECT * FROM vocabulary where  (_id >= " + (from +1) +  ") AND  (_id <= " + to +") ORDER by _id ASC";
					}else {
						sql = "SELECT * FROM vocabulary where flag = 1 ORDER by _id ASC ";
					}
					emptyText.setText("No Vocabulary");
					break;
				default:
					sql="";
			}

			Cursor cursor = database.rawQuery(sql, null);
			// changeCursor replaces the adapter's current cursor, and notifyDataSetChanged then
			// redraws the rows.
			if (cursor != null && adapter != null) {
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Any "RELOAD_LIST_REVIEW" broadcast triggers reloadList, whichever extras it carries.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("RELOAD_LIST_REVIEW");
			reloadList();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the voice-data check started from a list tap.
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// Built with the application context and stored on TitanApplication, so later taps
				// find a non-null engine. This activity is the init listener, so onInit then sets
				// the language.
				tts = new TextToSpeech(TitanApplication.getAppContext(), this);
				((TitanApplication) getApplicationContext())
						.setTextToSpeech(tts);
			} else {
				System.out.println("Request Install Text to speed");
			}
		}
	}

	@Override
	public void onInit(int status) {
		String errorMessage = "";
		if (status == TextToSpeech.SUCCESS) {
			// tts is the field assigned in onActivityResult, the only place this activity is
			// passed as the listener. On success with a supported US locale the method returns
			// without logging.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
		switch (view.getId()){
			case R.id.bookmarkButton:
				// The value passed on is 1 when the group becomes bookmarked and 0 when the
				// bookmark is cleared. updateFlag receives it with the "Review" name and this
				// group.
				int flag=0;
				if(bookmarked) {
					bookmarked=false;
					bookmarkButton.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
				}
				else {
					bookmarked=true;
					flag = 1;
					bookmarkButton.setImageResource(R.drawable.ic_bookmark_white_24dp);
				}
				DatabaseManager.getInstance().updateFlag("Review", flag, group);
				break;
			case R.id.de_verb_mode:
				PopupMenu popup = new PopupMenu(context,
						view);
				popup.inflate(R.menu.popup_de_verb_review);
				int displayType = PreferenceHelper.getInt(context,"pref_display_type_deverb",2);
				// getItem(displayType) relies on the menu items being ordered to match the stored
				// values 0 to 2. A stored value outside that range would throw here.
				popup.getMenu().getItem(displayType).setChecked(true);
				// The click listener is attached after show(), which still works because no item
				// can be chosen before this method returns.
				popup.show();
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
							case R.id.off: // Show ONLY "Studied"
								// Each menu case stores its display type (off = 0, on = 1, all =
								// 2) and broadcasts the reload. The receiver in this activity then
								// re-queries with the new type.
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(context, "pref_display_type_deverb",0);
								Intent intent = new Intent("RELOAD_LIST_REVIEW");
								intent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
								Toast.makeText(context, "only show STUDIED ",Toast.LENGTH_SHORT).show();
								return true;
							case R.id.on: // Show only "NOT-Studied"
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(context, "pref_display_type_deverb",1);
								 intent = new Intent("RELOAD_LIST_REVIEW");
								intent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
								Toast.makeText(context, "only show NOT STUDIED ",Toast.LENGTH_SHORT).show();
								return true;
							case R.id.all: // SHOW ALL
								if (item.isChecked())
									item.setChecked(false);
								else
									item.setChecked(true);
								PreferenceHelper.putInt(context, "pref_display_type_deverb",2);
								intent = new Intent("RELOAD_LIST_REVIEW");
								intent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
								Toast.makeText(context, "Show ALL",Toast.LENGTH_SHORT).show();
								return true;

							default:
								return false;
						}
					}
				});
				break;
			case R.id.displayModeText:
				// Flips the stored display mode and its label. notifyDataSetChanged asks the list
				// to rebind its rows after the change.
				if (PreferenceHelper.getBoolean(context,
						"pref_PREF_DISPLAY_IN_REVIEW", true)) {
					PreferenceHelper.putBoolean(context,
							"pref_PREF_DISPLAY_IN_REVIEW", false);
					displayModeText.setText("Meaning");
				} else {
					PreferenceHelper.putBoolean(context,
							"pref_PREF_DISPLAY_IN_REVIEW", true);
					displayModeText.setText("Vocal");
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case R.id.audioButton:
				// The new state is stored at once, so the next onCreate reads it back as the audio
				// default.
				if (audioEnabled) {
					audioEnabled = false;
					audioButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
					PreferenceHelper.putBoolean(context,
							"PREF_AUDIO_ENABLE_IN_REVIEW",
							audioEnabled);
				} else {
					audioEnabled = true;
					audioButton
							.setImageResource(R.drawable.ic_volume_up_white_24dp);
					PreferenceHelper.putBoolean(context,
							"PREF_AUDIO_ENABLE_IN_REVIEW",
							audioEnabled);
				}
				break;

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity resumes, the same broadcast reruns reloadList. This picks up
		// changes made elsewhere, such as new bookmarks or studied marks.
		Intent intent = new Intent("RELOAD_LIST_REVIEW");
		intent.putExtra("xxx", "XXX");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is removed before the cursor is detached.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		adapter.changeCursor(null);
	}
}
