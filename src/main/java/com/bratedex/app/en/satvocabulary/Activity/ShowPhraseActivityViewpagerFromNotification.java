/*
 * Shows one vocabulary row, chosen by the VERB_ID extra of the launching intent, as a single page
 * in a ViewPager, with day or night layouts picked from the theme preference. onCreate sets up the
 * decoder keys, the layout and the buttons, then asks for a text-to-speech data check;
 * onActivityResult answers it by creating the shared TextToSpeech engine and storing it on the
 * application. refreshPhrases queries the row and hands the cursor to PhraseAdapter, which builds
 * each page with decoded HTML meaning and example text, flag and remember toggles written through
 * DatabaseManager, and record, play and speak buttons. The options popup stores display
 * preferences and broadcasts RELOAD_FLASH_CARD, which reloadReceiver turns into another
 * refreshPhrases call so the page is rebuilt.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NavUtils;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.ArrayList;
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

public class ShowPhraseActivityViewpagerFromNotification extends BaseActivity implements TextToSpeech.OnInitListener, View.OnClickListener {

	/**
	 * Assigned only in onActivityResult when the voice data check passes; onInit reads it, so it
	 * is non-null whenever onInit runs.
	 */
	TextToSpeech textToSpeech;
	/**
	 * Created in onCreate with a null cursor, so getCount reports 0 pages until refreshPhrases
	 * swaps in the query result.
	 */
	PhraseAdapter phraseAdapter;
	ImageButton optionsButton;
	/**
	 * The _id of the row to show, read from the VERB_ID extra; it stays 0 when the intent carries
	 * no extras.
	 */
	int verbId;
	/**
	 * Set to this in onCreate and used by the adapter and listeners, several of which cast it to
	 * Activity.
	 */
	Context context;
	/**
	 * The activity owns this cursor: refreshPhrases closes the one it replaces and onDestroy
	 * closes the last one, while the adapter only holds the same reference.
	 */
	Cursor cursor;
	/**
	 * Registered for RELOAD_FLASH_CARD in onCreate and unregistered in onDestroy; every broadcast,
	 * including those sent by the options popup, rebuilds the pages through refreshPhrases.
	 */
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getStringExtra("RELOAD_LIST_GROUP");
			refreshPhrases();
		}
	};
	/**
	 * Page index saved before a requery so it can be restored afterwards; it keeps its initial 0
	 * on the first load.
	 */
	int currentPosition = 0;
	String title = "";
	/**
	 * Nothing shown assigns this field, so with its value 0 the position restore at the end of
	 * refreshPhrases does not run.
	 */
	int displayMode = 0;
	int lastPosition=0;
	ImageButton backButton;
	/**
	 * Holds the text made from the bytes of the last native service call in onCreate.
	 */
	String utteranceText;
	ViewPager viewPager;

	/**
	 * Needs viewPager to be assigned first, since it reads and sets the current page; onCreate
	 * calls it only after setAdapter. The query returns the single row whose _id equals verbId, or
	 * no rows when none match, which gives the adapter 0 pages.
	 */
	void refreshPhrases() {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
		String sql_qry = "SELECT * FROM vocabulary where _id = " + verbId;
		// On the first call cursor is still null, so the pager is not read and currentPosition
		// stays 0.
		if (cursor != null) {
			currentPosition = viewPager.getCurrentItem();
		}
		// The old cursor is kept aside and closed only after the adapter has been given the new
		// one, so the adapter is never left pointing at a closed cursor.
		Cursor previous = cursor;
		cursor = db.rawQuery(sql_qry, null);
		cursor.moveToFirst();
		cursor.getCount();
		if (cursor != null) {
			if (phraseAdapter != null) {

				// swapCursor already notifies, and because getItemPosition returns POSITION_NONE
				// the pager destroys and re-creates every page, so the page picks up any changed
				// display preference.
				phraseAdapter.swapCursor(cursor);
				phraseAdapter.notifyDataSetChanged();
			}
		}
		if (previous != null) {
			previous.close();
		}
		// Restores the saved page for display modes 1, 3 and 4 only; other modes leave whatever
		// page the pager chose.
		if ((displayMode == 1) || (displayMode == 3) || (displayMode == 4)) {
			viewPager.setCurrentItem(currentPosition);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// MeaningDecoder needs these keys before any page decodes its meaning or example, so they
		// are set first in onCreate.
		ArrayList<Integer> phraseGroup =  new ArrayList() ;
		phraseGroup.add(456);
		phraseGroup.add(158);
		phraseGroup.add(789);
		phraseGroup.add(512);
		phraseGroup.add(74);
		phraseGroup.add(934);
		phraseGroup.add(45);
		phraseGroup.add(754);
		phraseGroup.add(647);
		phraseGroup.add(32);
		phraseGroup.add(876);
		phraseGroup.add(85);
		phraseGroup.add(1478);
		phraseGroup.add(87);
		phraseGroup.add(756);
		MeaningDecoder.getInstance().setKeys(phraseGroup);

		// A value of "2" selects the night theme and layout; any other value, including the
		// default "1", selects the other pair. setTheme must run before setContentView for the
		// style to apply to the inflated views.
		SharedPreferences theme_preference = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = theme_preference.getString("theme_preference_updated", "1");
		int iLayout=0;
		if(theme.equals("2"))
		{
			setTheme(R.style.MyMaterialTheme);
			iLayout =R.layout.activity_show_phrase_from_notification_night;
		}else
		{
			setTheme(R.style.MyOldMaterialTheme);
			iLayout = R.layout.activity_show_phrase_from_notification;
		}

		setContentView(iLayout);

		// input bytes handed to the native service
		byte[] myKey = new byte[30];

		for (int i = 0; i < 30; i++) {

			myKey[i] = (byte) (i << i);

		}

		// Both native calls get the same 30-byte array; utteranceText ends up holding only the
		// text of the second result.
		byte[] iv1 = MyJNIService.getInstance().run2(myKey);
		utteranceText = new String(iv1);
		byte[] enc1 = MyJNIService.getInstance().run1(myKey);
		utteranceText = new String(enc1);

		// Request code 0 marks the text-to-speech data check; onActivityResult handles the answer
		// and the speak button sends the same request again when no engine exists.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, 0);

		// The search and settings icons of the shared header are hidden, and the options button is
		// shown in their place.
		ImageView searchIcon = (ImageView) findViewById(R.id.search_vocab);
		ImageView settingIcon = (ImageView) findViewById(R.id.btnSettingIcon);
		searchIcon.setVisibility(View.GONE);
		settingIcon.setVisibility(View.GONE);


		context = this;

		optionsButton = (ImageButton) findViewById(R.id.btnSettings);
		optionsButton.setOnClickListener(this);
		optionsButton.setVisibility(View.VISIBLE);

		// Acts as up navigation: when NavUtils reports that going up needs a new task, the parent
		// stack is rebuilt with TaskStackBuilder; otherwise finish returns to the activity below.
		backButton = (ImageButton) findViewById(R.id.btn_next);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent upIntent = NavUtils.getParentActivityIntent((Activity) context);
				if (NavUtils.shouldUpRecreateTask((Activity) context, upIntent)) {
					TaskStackBuilder.create((Activity) context)
							.addNextIntentWithParentStack(upIntent)
							.startActivities();
				} else {
					finish();
				}
			}
		});

		initBaseViews();



		// Any exception while reading the extras or wiring the pager is only printed, leaving the
		// activity with whatever parts were set up before it.
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				verbId = bundle.getInt("VERB_ID");
			}
			TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
			tv_group_name.setText("Daily Notification");

			phraseAdapter = new PhraseAdapter(this, null);
			viewPager = (ViewPager) findViewById(R.id.view_pager_word_view);
			viewPager.setAdapter(phraseAdapter);

			// The receiver is registered before the first refreshPhrases call, so a reload
			// broadcast sent afterwards is not missed.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver, new IntentFilter("RELOAD_FLASH_CARD"));
			refreshPhrases();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {

		// Only the options button is routed here; other views that use this listener are ignored.
		if (v.getId() == R.id.btnSettings) {
			PopupMenu popup = new PopupMenu(context, v);
			popup.inflate(R.menu.show_vocab_options_menu_group);
			int displayTranscript;
			int displayLang = PreferenceHelper.getInt(context, "pref_display_lang", 2);  // 0: primary, 1: second, 2: both
			// Preference values map to popup items by offset: display language 0, 1, 2 checks
			// items 1, 2, 3, and example mode 0, 1, 2 checks items 5, 6, 7. With the defaults,
			// language 2 checks item 3 "Both" and mode 0 checks item 5.
			popup.getMenu().getItem(displayLang + 1).setChecked(true);
			popup.getMenu().getItem(1).setTitle("SAT word");
			popup.getMenu().getItem(2).setTitle("Meaning");
			popup.getMenu().getItem(3).setTitle("Both");
			displayTranscript = PreferenceHelper.getInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0); // 0 : always show, 1-> always hide, 2-> toggle show/hide
			popup.getMenu().getItem(displayTranscript + 5).setChecked(true);
			popup.show();

			// Each choice stores its value and broadcasts RELOAD_FLASH_CARD, which reloadReceiver
			// turns into refreshPhrases so the rebuilt page reads the new value; the checked
			// toggle only changes the popup item itself.
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent broadcast = null;
					switch (item.getItemId()) {
						case R.id.show_original://primary
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "pref_display_lang", 0);
							Toast.makeText(context, "Show SAT word ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						case R.id.show_translated://secondary
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "pref_display_lang", 1);
							Toast.makeText(context, "Show meaning ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						case R.id.show_both://both
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "pref_display_lang", 2);
							Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						case R.id.always_show_transcript:
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
							Toast.makeText(context, "Always show Example ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						case R.id.always_hide_transcript:
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 1);
							Toast.makeText(context, "Always hide Example ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						case R.id.toggle_show_hide_transcript:
							if (item.isChecked()) {
								item.setChecked(false);
							} else {
								item.setChecked(true);
							}
							PreferenceHelper.putInt(context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 2);
							Toast.makeText(context, "Toggle show/hide Example ", Toast.LENGTH_SHORT).show();
							broadcast = new Intent("RELOAD_FLASH_CARD");
							break;
						// Unknown items return false before the broadcast step, so broadcast is
						// always set when putExtra runs.
						default:
							return false;
					}

					broadcast.putExtra("xxx", "XXX");
					// LocalBroadcastManager delivers only inside this process, which reaches
					// reloadReceiver registered in onCreate.
					LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
					return true;
				}
			});
		}
	}

	/**
	 * On a passed check the engine is built on the application context and stored on
	 * TitanApplication, which is where the speak button looks for it; a failed check only prints a
	 * message and leaves no engine.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				// Data exists, so we instantiate the TTS engine
				textToSpeech = new TextToSpeech(TitanApplication.getAppContext(), this);
				TitanApplication myApp = (TitanApplication) this.getApplicationContext();
				myApp.setTextToSpeech(textToSpeech);
			} else {
				// Data is missing
				System.out.println("Request Install Text to speed");
			}
		}
	}

	/**
	 * Sets US English once the engine is ready; an unsupported language or a failed start is only
	 * logged, and the engine stays stored on the application.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			//Selects the speech synthesis language
			int result = textToSpeech.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("error", "This Language is not supported");
			}
		} else
			Log.e("error", "Initilization Failed!");
	}


	/**
	 * Turns each cursor row into one page. isAudioPlaying and recordingId are shared by all pages
	 * of the adapter, and meaningPosition and examplePosition hold the page index whose hidden
	 * text the user revealed.
	 */
	private class PhraseAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private Cursor cursor;

		boolean isAudioPlaying;
		int recordingId = 0;
		/**
		 * Index of the page whose meaning was revealed by a tap: -1 before any tap, -2 after
		 * hiding or in "both" mode. instantiateItem reads it, so a page rebuilt by a reload keeps
		 * its meaning shown; for example, a tap on page 0 sets 0 and the rebuilt page 0 opens with
		 * the meaning visible.
		 */
		int meaningPosition = -1;
		/**
		 * Same scheme as meaningPosition for the example text, but instantiateItem does not read
		 * it, so a rebuilt page in toggle mode starts with the example hidden.
		 */
		int examplePosition = -1;


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// We simply remove the current position which the viewPager wants to get rid of form its parent container
			cursor.moveToPosition(position);
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Before refreshPhrases runs there is no cursor, so the pager has no pages.
			if (cursor == null) {
				return 0;
			}
			return cursor.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages rather than
		 * reuse them.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {

			// ViewPager only asks for positions below getCount, so the divisor is at least 1; with
			// the single queried row, position 0 gives index 0.
			final int index = position % cursor.getCount();
			TextView keywordTextView;
			TextView meaningTextView;
			TextView exampleTextView;

			ImageView speakerImage;

			ImageView rememberImage;
			ImageView flagImage;

			final ImageView audioRecordImage;
			final ImageView speakerInButton;
			ImageView showMeaningImage;
			ImageView showExampleImage;

			View speakLayout;
			View recordLayout;
			View playLayout;

			final TextView statusTextView;
			TextView exampleLabel;


			// The cursor must sit on this page's row before keyword, _id, flag and isremember are
			// read below.
			cursor.moveToPosition(position);

			String theme = PreferenceManager.getDefaultSharedPreferences(context).getString("theme_preference_updated", "1");
			ViewGroup imageLayout = (ViewGroup) LayoutInflater.from(context).inflate(theme.equals("2")
					? R.layout.pager_item_show_phrase_from_notification_night
					: R.layout.pager_item_show_phrase_from_notification, container, false);

			keywordTextView = (TextView) imageLayout.findViewById(R.id.textView);
			exampleTextView = (TextView) imageLayout.findViewById(R.id.tvExample);
			meaningTextView = (TextView) imageLayout.findViewById(R.id.mean);

			speakerImage = (ImageView) imageLayout.findViewById(R.id.imageView19);

			audioRecordImage = (ImageView) imageLayout.findViewById(R.id.audioRecordImage);
			speakerInButton = (ImageView) imageLayout.findViewById(R.id.speakerInButtonn);
			flagImage = (ImageView) imageLayout.findViewById(R.id.imgFlagged);
			rememberImage = (ImageView) imageLayout.findViewById(R.id.imgRemember);


			showMeaningImage = (ImageView) imageLayout.findViewById(R.id.imgShowMeaning);
			showExampleImage = (ImageView) imageLayout.findViewById(R.id.imgShowExample);

			speakLayout = imageLayout.findViewById(R.id.relativeLayout_speak);
			recordLayout = imageLayout.findViewById(R.id.relativeLayout_record);
			playLayout = imageLayout.findViewById(R.id.relativeLayout_audio);

			statusTextView = (TextView) imageLayout.findViewById(R.id.tvStatus);
			statusTextView.setText("");

			// Restores the speaker icon once playback of the recording finishes.
			final SimpleCallback playBackCallback = new SimpleCallback() {
				@Override
				public void onDone() {
					speakerInButton.setImageResource(R.drawable.ic_volume_up_24dp_white);

				}
			};
			final String keyword = cursor.getString(cursor.getColumnIndex("keyword"));

			// Utterance callbacks can arrive off the main thread, so the icon changes are posted
			// with runOnUiThread.
			final UtteranceProgressListener onUtteranceProgressListener = new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							speakerImage.setImageResource(R.drawable.ic_play_circle_outline_24dp_white);
						}
					});

				}

				@Override
				public void onDone(String utteranceId) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							speakerImage.setImageResource(R.drawable.ic_play_circle_outline_24dp);
						}
					});
				}

				@Override
				public void onError(String utteranceId) {
				}
			};

			// onDone resets the mic icon and clears isAudioPlaying so the next tap on the record
			// area starts again; onResult shows the recognized text in the status view.
			TranscriptionCallback audioRecordCallback = new TranscriptionCallback() {
				@Override
				public void onDone() {
					audioRecordImage.setImageResource(R.drawable.ic_mic_24dp);
					isAudioPlaying = false;
				}

				@Override
				public void onResult(String recognizedText) {
					statusTextView.setText(recognizedText);
				}
			};

			// Captured here because the flag, remember and record listeners run later, when the
			// cursor may have moved.
			final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));

			try {
				int displayLang = PreferenceHelper.getInt(context, "pref_display_lang", 2);  // 0: primary, 1: second, 2: both
				// Modes 0 and 1 hide the second line behind the show-meaning icon unless this page
				// index was revealed; mode 2 shows both lines and sets meaningPosition to -2 so no
				// index matches.
				switch (displayLang) {
					case 0:
					case 1:
						showMeaningImage.setVisibility(View.VISIBLE);
						meaningTextView.setVisibility(View.GONE);

						if (meaningPosition == index) {
							showMeaningImage.setImageResource(R.drawable.ic_circle_24dp);
							meaningTextView.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						showMeaningImage.setVisibility(View.GONE);
						meaningTextView.setVisibility(View.VISIBLE);
						keywordTextView.setVisibility(View.VISIBLE);
						meaningPosition = -2;
						break;
				}
				// The stored blob goes through the native service and then MeaningDecoder, and the
				// result is treated as HTML.
				String meaningDecrypted = MeaningDecoder.getInstance().decode( MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("meaning"))));
				Spanned meaningDecoded;
				// The flags overload of Html.fromHtml exists from API 24; older devices use the
				// one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					meaningDecoded = Html.fromHtml(meaningDecrypted, Html.FROM_HTML_MODE_LEGACY);
				} else {
					meaningDecoded = Html.fromHtml(meaningDecrypted);
				}
				// Mode 1 swaps the views: the meaning goes in the keyword view and the keyword in
				// the meaning view, so the keyword is the part hidden behind the icon.
				switch (displayLang) {
					case 0:
						keywordTextView.setText(keyword);
						meaningTextView.setText(meaningDecoded);
						break;
					case 1:
						meaningTextView.setText(keyword);
						keywordTextView.setText(meaningDecoded);
						break;
					case 2:
						keywordTextView.setText(keyword);
						meaningTextView.setText(meaningDecoded);
						break;
				}
				//get Example
				String exampleDecrypted;
				exampleDecrypted = MeaningDecoder.getInstance().decode(MyJNIService.getInstance().run(cursor.getBlob(cursor.getColumnIndex("example"))));
				Spanned exampleDecoded;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					exampleDecoded = Html.fromHtml(exampleDecrypted, Html.FROM_HTML_MODE_LEGACY);
				} else {
					exampleDecoded = Html.fromHtml(exampleDecrypted);
				}
				exampleTextView.setText(exampleDecoded);

				int displayTranscript = PreferenceHelper.getInt(ShowPhraseActivityViewpagerFromNotification.this.context, "PREF_OPTION_DISPLAY_TRANSCRIPT", 0);
				// Mode 0 always shows the example, mode 1 always hides it, and mode 2 hides it
				// behind the show-example icon.
				switch (displayTranscript) {
					case 0:
						showExampleImage.setVisibility(View.GONE);
						exampleTextView.setVisibility(View.VISIBLE);
						break;
					case 1:
						showExampleImage.setVisibility(View.GONE);
						exampleTextView.setVisibility(View.GONE);
						break;
					case 2:
						showExampleImage.setVisibility(View.VISIBLE);
						exampleTextView.setVisibility(View.GONE);
						break;
				}

				exampleLabel = (TextView) imageLayout.findViewById(R.id.textView11);
				// The "Example" label is hidden when no example exists or when examples are hidden
				// by the preference.
				if ((exampleDecrypted == null) || (displayTranscript == 1) || (exampleDecrypted.length() == 0)) {
					exampleLabel.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.fillInStackTrace();
			}

			// Only a stored 1 counts as set; any other value shows the unset icon.
			int isFlaged = (cursor.getInt(cursor.getColumnIndex("flag")) == 1) ? 1 : 0;
			int isRemember = (cursor.getInt(cursor.getColumnIndex("isremember")) == 1) ? 1 : 0;

			// processing for flag
			int flagResId = (isFlaged == 1) ? R.drawable.flag_red : R.drawable.flag_gray;
			flagImage.setImageResource(flagResId);

			// processing for remember
			int rememberResId = (isRemember == 1) ? R.drawable.tickgreen : R.drawable.tick;
			rememberImage.setImageResource(rememberResId);

			// Reads the current stored value instead of the page cursor, which is not requeried
			// after a toggle, so repeated taps keep flipping the value: a stored 1 becomes false
			// and the gray tick, anything else becomes true and the green tick.
			rememberImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sql_qry = "SELECT isremember FROM vocabulary where _id = " + rowId;
					SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
					Cursor c_remember = db.rawQuery(sql_qry, null);
					int rememberStatus = 0;
					if (c_remember != null) {
						c_remember.moveToFirst();
						rememberStatus = c_remember.getInt(c_remember.getColumnIndex("isremember"));
					}
					c_remember.close();
					if (rememberStatus == 1) {
						rememberImage.setImageResource(R.drawable.tick);
						DatabaseManager.getInstance().setRemember(rowId, false);
					} else {
						rememberImage.setImageResource(R.drawable.tickgreen);
						DatabaseManager.getInstance().setRemember(rowId, true);
					}
				}
			});

			// A tap on the page already revealed hides the example and sets -2; a tap anywhere
			// else reveals it and records this index.
			showExampleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (examplePosition == index) {
						showExampleImage.setImageResource(R.drawable.ic_plus_24dp);
						exampleTextView.setVisibility(View.GONE);
						examplePosition = -2;
					} else {
						examplePosition = index;
						showExampleImage.setImageResource(R.drawable.ic_circle_24dp);
						exampleTextView.setVisibility(View.VISIBLE);
					}
				}
			});

			// Same show and hide toggle as the example icon, driven by meaningPosition, which
			// instantiateItem also reads when rebuilding the page.
			showMeaningImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (meaningPosition == index) {
						showMeaningImage.setImageResource(R.drawable.ic_plus_24dp);
						meaningTextView.setVisibility(View.GONE);
						meaningPosition = -2;
					} else {
						meaningPosition = index;
						showMeaningImage.setImageResource(R.drawable.ic_circle_24dp);
						meaningTextView.setVisibility(View.VISIBLE);

					}
				}
			});

			// Like the remember toggle, it re-reads the stored flag and writes the opposite
			// through setFlag, with the red or gray icon to match.
			flagImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String sql_qry = "SELECT flag FROM vocabulary where _id = " + rowId;
					SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
					Cursor c_flag = db.rawQuery(sql_qry, null);
					int flagStatus = 0;
					if (c_flag != null) {
						c_flag.moveToFirst();
						flagStatus = c_flag.getInt(c_flag.getColumnIndex("flag"));
					}
					c_flag.close();
					if (flagStatus == 1) {
						flagImage.setImageResource(R.drawable.flag_gray);
						DatabaseManager.getInstance().setFlag(rowId, false);
					} else {
						flagImage.setImageResource(R.drawable.flag_red);
						DatabaseManager.getInstance().setFlag(rowId, true);
					}
				}
			});


			// Starts or stops playback of the recording for this word
			recordLayout.setOnClickListener(new View.OnClickListener() {
				// Below API 23 it runs without a runtime permission check; from API 23 on it runs
				// only when PermissionChecker allows it, so a denied permission makes the tap do
				// nothing.
				@Override
				public void onClick(View v) {

					// The file path comes from the record directory and a name derived from the
					// keyword, the same path the play button checks.
					File file = new File(AudioFileUtil.getRecordDir(context), AudioFileUtil.getFileName(keyword));
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						if (!isAudioPlaying) {
							isAudioPlaying = true;
							audioRecordImage.setImageResource(R.drawable.stop);
							AudioPlayer.getInstance().record(context, file, audioRecordCallback);
							// recordingId records which row is playing. A second tap on the
							// same row stops playback, while a tap on another row stops it and
							// starts that row's file.
							recordingId = rowId;
						} else {
							// A tap while busy stops first; for the same row that is all it does,
							// and for a different row it starts that row's file right away.
							AudioPlayer.getInstance().stop();
							isAudioPlaying = false;
							if (recordingId == rowId) {
								return;
							}
							recordingId = rowId;
							audioRecordImage.setImageResource(R.drawable.stop);
							AudioPlayer.getInstance().record(context, file, audioRecordCallback);
							isAudioPlaying = true;

						}
					} else if (PermissionChecker.checkPermission(context)) {
						if (!isAudioPlaying) {
							isAudioPlaying = true;
							audioRecordImage.setImageResource(R.drawable.stop);
							AudioPlayer.getInstance().record(context, file, audioRecordCallback);
							recordingId = rowId;
						} else {
							AudioPlayer.getInstance().stop();
							isAudioPlaying = false;
							if (recordingId == rowId) {
								return;
							}
							recordingId = rowId;
							audioRecordImage.setImageResource(R.drawable.stop);
							AudioPlayer.getInstance().record(context, file, audioRecordCallback);
							isAudioPlaying = true;
						}
					}
				}
			});

			// Stops any active record or playback first, then plays the keyword's file, or shows a
			// toast when no recording exists yet.
			playLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (isAudioPlaying) {
							AudioPlayer.getInstance().stop();
						}
						File file = new File(AudioFileUtil.getRecordDir(context), AudioFileUtil.getFileName(keyword));
						if (!file.exists()) {
							Toast.makeText(context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
						} else {
							speakerInButton.setImageResource(R.drawable.ic_pause_24dp);
							AudioFileUtil.playAudio(keyword, playBackCallback, (Activity) context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The engine lives on the application, so this page's progress listener is attached on
			// every tap to get the icon updates. The utterance id is the keyword view's text,
			// which holds the meaning in mode 1, while the spoken text is always the keyword. With
			// no engine the data check is sent again and onActivityResult creates one.
			speakLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						final HashMap<String, String> hash = new HashMap();
						hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, keywordTextView.getText().toString());

						TitanApplication myApp = (TitanApplication) context.getApplicationContext();
						if (myApp != null) {
							if (myApp.getTextToSpeech() != null) {
								myApp.getTextToSpeech().setOnUtteranceProgressListener(onUtteranceProgressListener);
							}

						}
						if (myApp.getTextToSpeech() != null) {
							myApp.getTextToSpeech().speak(keyword, TextToSpeech.QUEUE_FLUSH, hash);
						} else {
							Intent checkIntent = new Intent();
							checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
							startActivityForResult(checkIntent, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			container.addView(imageLayout);
			return imageLayout;
		}

		/**
		 * The cursor may be null; getCount treats that as zero pages.
		 */
		public PhraseAdapter(Context context, Cursor cursor) {
			this.cursor = cursor;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Does not close the cursor it replaces; refreshPhrases closes it after the swap.
		 */
		public void swapCursor(Cursor c) {
			this.cursor = c;
			notifyDataSetChanged();
		}

	} // Adapter class


	/**
	 * Undoes the registration made in onCreate and closes the last cursor from refreshPhrases.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
		if (cursor != null) {
			cursor.close();
		}
	}
}
