/*
 * Presents word rows from a database cursor as an expandable list in which each group has exactly
 * one child row holding record, play-back and speak controls for that group's keyword.
 * bindGroupView decodes the stored meaning, lays out keyword and meaning according to a
 * display-language preference, and wires bookmark, expand and popup-menu actions that write
 * through DatabaseManager and then send a local reload broadcast, because the adapter never
 * requeries its own cursor. Child icons come from shared int fields (recordingId, playingId,
 * speakingId) compared against expandedGroupId, which bindGroupView sets and onGroupCollapsed
 * clears. Audio and speech callbacks reset those fields and invalidate the list so that it
 * redraws.
 */
package app.review.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.Application.TitanApplication;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import java.io.File;
import java.util.HashMap;

import callback.SimpleCallback;
import callback.TranscriptionCallback;
import model.ChildViewHolder;
import model.GroupViewHolder;
import util.AudioFileUtil;
import util.AudioPlayer;
import util.DatabaseManager;
import util.FontLoader;
import util.MeaningDecoder;
import util.PermissionChecker;
import util.PreferenceHelper;
import util.SpeechController;

public class PhraseTreeAdapter extends CursorTreeAdapter {

    private LayoutInflater inflater;

    /**
     * The context is cast to Activity in the speech listener and the play handler, so this adapter
     * must be built with an Activity.
     */
    Context context;
    ClipboardManager clipboardManager;
    ClipData clipData;
    /**
     * _id of the group last bound in expanded state, or -1 when none is expanded; because -1
     * differs from the idle value -2 of the activity ids below, an idle id never matches "no group
     * expanded".
     */
    int expandedGroupId = -1;
    /**
     * recordingId, playingId and speakingId each hold the _id of the row whose recording, playback
     * or speech is running, and -2 when that activity is idle.
     */
    int recordingId = -2;
    int playingId = -2;
    int speakingId = -2;
    /**
     * Cursor position whose meaning the expand icon has revealed in display modes 0 and 1; -2
     * means no row is revealed.
     */
    int expandedPosition = -2;
    /**
     * Read by getGroupLetter and forwarded to the activities opened from the popup menu; this
     * class never assigns it, and it is package-private.
     */
    String groupLetter;

    /**
     * Refreshed from the "pref_display_lang" preference on every group bind, with a default of 2.
     */
    int displayLanguage = 0;
    /**
     * Set to the transcript view of the child whose record icon was tapped most recently.
     */
    TextView selectedTextView;

    /**
     * Text-to-speech reports progress off the UI thread, so each callback only updates speakingId
     * and then posts the list invalidation to the Activity's UI thread.
     */
    UtteranceProgressListener speechListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            // The speak handler sets the utterance id to the row _id as a string, so parsing it
            // here gets that _id back; for example "42" becomes 42.
            speakingId = Integer.parseInt(utteranceId);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            speakingId = -2;
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public void onError(String utteranceId) {

        }
    };

    /**
     * The cursor supplies the groups and must provide the _id, keyword, meaning, flag and
     * isremember columns that the bind methods read.
     */
    public PhraseTreeAdapter(Context context, Cursor cursor) {
        super(cursor, context);

        inflater = LayoutInflater.from(context);

        this.context = context;

    }

    /**
     * Builds the children in memory rather than with a query, so every group has exactly one
     * child, and that child copies the group's _id and keyword.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {

        String[] columns = new String[]{"_id", "keyword", "example"};
        // a single child row built from the group's own id and keyword
        int id = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
        String keyword = groupCursor.getString(groupCursor.getColumnIndex("keyword"));
        MatrixCursor childCursor = new MatrixCursor(columns);

        // The _id is stored as a string (42 becomes "42"); bindChildView still reads it with
        // getInt, because MatrixCursor parses string values into numbers.
        childCursor.addRow(new Object[]{id + "", keyword, ""});

        return childCursor;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {

        // Inflates with the context passed in rather than with the adapter's own inflater.
        View v = LayoutInflater.from(context).inflate(R.layout.list_sample_child, parent, false);

        ChildViewHolder childViewHolder = new ChildViewHolder();
        childViewHolder.recordIcon = (ImageView) v.findViewById(R.id.img_icon_record);
        childViewHolder.wordText = (TextView) v.findViewById(R.id.txt_keyword_child);
        childViewHolder.playIcon = (ImageView) v.findViewById(R.id.img_play);
        childViewHolder.speakIcon = (ImageView) v.findViewById(R.id.img_speak);
        childViewHolder.transcriptText = (TextView) v.findViewById(R.id.txt_transcription);

        v.setTag(childViewHolder);

        return v;
    }

    @Override
    protected void bindChildView(final View view, Context context, Cursor cursor, boolean isLastChild) {

        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final String keyword = cursor.getString(cursor.getColumnIndex("keyword"));

        // Compares against expandedGroupId rather than this row's id, because the only child on
        // screen belongs to the expanded group; for example, if group 7 is expanded and recording
        // starts for 7, recordingId becomes 7 and the stop icon appears.
        if (recordingId == expandedGroupId){
            holder.recordIcon.setImageResource(R.drawable.ic_mic_stop);
        } else {
            holder.recordIcon.setImageResource(R.drawable.ic_mic);
        }

        holder.recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PhraseTreeAdapter.this.selectedTextView = holder.transcriptText;

                holder.transcriptText.setVisibility(View.VISIBLE);

                // The file name comes from the keyword, and the play handler builds the same path,
                // so playback finds the file this recording writes.
                File audioFile = new File(AudioFileUtil.getRecordDir(PhraseTreeAdapter.this.context), AudioFileUtil.getFileName(keyword));

                // onDone clears recordingId and redraws so the microphone icon returns; onResult
                // writes the transcription into this child's transcript view.
                TranscriptionCallback callback = new TranscriptionCallback() {
                    @Override
                    public void onDone() {
                        recordingId = -2;
                        notifyDataSetInvalidated();
                    }

                    @Override
                    public void onResult(String text) {
                        holder.transcriptText.setText(text);
                    }
                };

                // Devices below API 23 grant the microphone at install time, so only newer ones go
                // through PermissionChecker; if that check returns false, the tap does nothing
                // further.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Tapping a row that is not recording marks it and starts recording; tapping
                    // the row that is recording only stops it, and recordingId is cleared later by
                    // the callback's onDone.
                    if (recordingId != id){
                        recordingId = id;
                        // The notify comes before record so that the stop icon is drawn as soon as
                        // recording begins.
                        notifyDataSetChanged();
                        AudioPlayer.getInstance().record(PhraseTreeAdapter.this.context, audioFile, callback);
                    } else {
                        AudioPlayer.getInstance().stop();
                    }
                } else {
                    if (!PermissionChecker.checkPermission(PhraseTreeAdapter.this.context)) {
                        return;
                    }

                    if (recordingId != id){
                        recordingId = id;
                        notifyDataSetChanged();
                        AudioPlayer.getInstance().record(PhraseTreeAdapter.this.context, audioFile, callback);
                    } else {
                        AudioPlayer.getInstance().stop();
                    }
                }
            }
        });

        if (playingId == expandedGroupId){
            holder.playIcon.setImageResource(R.drawable.ic_play_stop);
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_play);
        }

        if (speakingId == expandedGroupId){
            holder.speakIcon.setImageResource(R.drawable.ic_speakerphone_stop);
        } else {
            holder.speakIcon.setImageResource(R.drawable.ic_speakerphone);
        }

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Stops the shared AudioPlayer before looking for the file, so a new tap does
                    // not overlap audio that is already running.
                    AudioPlayer.getInstance().stop();

                    File audioFile = new File(AudioFileUtil.getRecordDir(PhraseTreeAdapter.this.context), AudioFileUtil.getFileName(keyword));
                    // When nothing has been recorded for this keyword, only a toast is shown and
                    // playingId is left unchanged.
                    if (!audioFile.exists()) {
                        Toast.makeText(PhraseTreeAdapter.this.context.getApplicationContext(), "Please record your voice!", Toast.LENGTH_SHORT).show();
                    } else {
                        // playingId is set before playback starts, and playDoneListener resets it
                        // to -2 when AudioFileUtil reports that playback is done.
                        playingId = id;
                        notifyDataSetInvalidated();

                        AudioFileUtil.playAudio(keyword, PhraseTreeAdapter.this.playDoneListener, (Activity) PhraseTreeAdapter.this.context);
                    }

                } catch (Exception se) {
                    se.printStackTrace();
                }
            }
        });

        holder.speakIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetInvalidated();
                HashMap map = new HashMap<String, String>();
                // The row _id becomes the utterance id so that speechListener.onStart can work out
                // which row is speaking.
                map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "" + id);
                TitanApplication titanApplication = (TitanApplication) PhraseTreeAdapter.this.context.getApplicationContext();

                // The progress listener is attached to the application's shared TextToSpeech only
                // once per adapter, tracked by speechListenerSet, and only when that engine
                // exists.
                if (!PhraseTreeAdapter.this.speechListenerSet && titanApplication != null && titanApplication.getTextToSpeech() != null) {
                    PhraseTreeAdapter.this.speechListenerSet = true;
                    titanApplication.getTextToSpeech().setOnUtteranceProgressListener(speechListener);
                }

                if (titanApplication.getTextToSpeech() != null)
                    titanApplication.getTextToSpeech().speak(keyword, TextToSpeech.QUEUE_FLUSH, map);
            }
        });
    }

    /**
     * Becomes true once speechListener has been registered with the shared TextToSpeech engine.
     */
    boolean speechListenerSet = false;

    SimpleCallback ttsDoneListener = new SimpleCallback() {
        @Override
        public void onDone() {
            speakingId = -2;
            notifyDataSetInvalidated();
        }
    };

    /**
     * Passed to AudioFileUtil.playAudio; clears playingId and redraws so the stop icon reverts to
     * play.
     */
    SimpleCallback playDoneListener = new SimpleCallback() {
        @Override
        public void onDone() {
            playingId = -2;
            notifyDataSetInvalidated();
        }
    };

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {

        // A theme value of "1" selects the default group layout and any other value selects the
        // alternative; the preference is read only when a view is created, so recycled views keep
        // the layout they were inflated with.
        String selectedTheme = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");

        View v;

        if (selectedTheme.equals("1")) {
            v = inflater.inflate(R.layout.list_sample_group, parent, false);
        } else {
            v = inflater.inflate(R.layout.list_sample_group_theme_2, parent, false);
        }

        GroupViewHolder holder = new GroupViewHolder();
        holder.keywordText = (TextView) v.findViewById(R.id.txt_keyword);
        holder.meaningText = (TextView) v.findViewById(R.id.txt_meaning);
        holder.bookmarkIcon = (ImageView) v.findViewById(R.id.img_bookmark);
        holder.background = (RelativeLayout) v.findViewById(R.id.rl_group);
        holder.menuIcon = (ImageView) v.findViewById(R.id.img_menu);
        holder.expandIcon = (ImageView) v.findViewById(R.id.img_expand_icon);

        //assign tag to make this group viewholder holder
        v.setTag(holder);
        return v;
    }

    /**
     * Use this method to implement ui of group view.
     *
     * @param view
     * @param context
     * @param cursor
     * @param isExpanded
     */
    @Override
    protected void bindGroupView(final View view, final Context context, final Cursor cursor, final boolean isExpanded) {
        // The holder was attached to the view in newGroupView.
        final GroupViewHolder holder = (GroupViewHolder) view.getTag();

        final String keyword = cursor.getString(cursor.getColumnIndex("keyword"));

        MeaningDecoder meaningDecoder = MeaningDecoder.getInstance();
        // The meaning column holds a blob, which goes through MyJNIService.run and then
        // MeaningDecoder before it can be shown; init runs before run on every bind.
        MyJNIService.init();

        byte[] decodeInput = cursor.getBlob(cursor.getColumnIndex("meaning"));
        byte[] data = MyJNIService.run(decodeInput);

        String meaning = meaningDecoder.decode(data);

        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int remembered = cursor.getInt(cursor.getColumnIndex("isremember"));
        final int position;

        // The position is captured in a final so that the click handlers compare and forward the
        // position this row had when it was bound.
        position = cursor.getPosition();

        this.displayLanguage = PreferenceHelper.getInt(this.context, "pref_display_lang", 2);

        // 0 and 1 hide the meaning until the row is expanded by its icon
        if (displayLanguage == 0 || displayLanguage == 1) {
            holder.meaningText.setVisibility(View.GONE);
            holder.expandIcon.setVisibility(View.VISIBLE);

            // For example, with expandedPosition 3 the row at position 3 shows its meaning and the
            // "less" icon, and every other row shows the "more" icon.
            if (position == expandedPosition) {
                holder.meaningText.setVisibility(View.VISIBLE);
                holder.expandIcon.setImageResource(R.drawable.ic_expand_less);
            } else {
                holder.expandIcon.setImageResource(R.drawable.ic_black_expand_more);
            }
        } else {
            if (displayLanguage == 2) {
                holder.expandIcon.setVisibility(View.GONE);
            }
            holder.meaningText.setVisibility(View.VISIBLE);
        }

        // 1 swaps keyword and meaning
        if (displayLanguage == 1) {

            // No-break spaces are turned into ordinary spaces so that the TextView can wrap long
            // text at them.
            holder.meaningText.setText(keyword.replace("\u00A0", " "));
            holder.keywordText.setText(meaning.replace("\u00A0", " "));

        } else if (displayLanguage == 0) {

            holder.keywordText.setText(keyword.replace("\u00A0", " "));
            holder.meaningText.setText(meaning.replace("\u00A0", " "));

        } else if (displayLanguage == 2) {

            holder.keywordText.setText(keyword.replace("\u00A0", " "));
            holder.meaningText.setText(meaning.replace("\u00A0", " "));
        }

        // Only an expanded bind sets this; binding a collapsed group leaves it unchanged, and
        // onGroupCollapsed resets it to -1.
        if (isExpanded) {
            expandedGroupId = id;
        }

        Typeface tf_eng = FontLoader.loadFont(context, "fonts/RobotoCondensed-Regular.ttf");
        holder.keywordText.setTypeface(tf_eng);
        holder.meaningText.setTypeface(tf_eng);

        // flag 1 marks a bookmarked word and shows the filled icon; any other value shows the
        // outline.
        if (flag == 1) {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark);
        } else {
            holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border);
        }

        // Re-read on every bind so that the background drawable follows the theme value currently
        // saved.
        String selectedTheme = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");

        if (selectedTheme.equals("1")) {
            if (isExpanded) {
                holder.background.setBackgroundResource(R.drawable.rounded_rectangle_expanded);
            } else {
                holder.background.setBackgroundResource(R.drawable.rounded_rectangle);
            }
        } else {
            if (isExpanded) {
                holder.background.setBackgroundResource(R.drawable.round_rectangle_expanded_theme_3);
            } else {
                holder.background.setBackgroundResource(R.drawable.round_rectangle_theme_3);
            }
        }

        // Toggles the flag value captured at bind time, then broadcasts so that the list owner
        // reloads and the icon changes.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag == 1){
                    DatabaseManager.getInstance().setFlag(id, false);
                } else {
                    DatabaseManager.getInstance().setFlag(id, true);
                }

                broadcastReload();
            }
        });

        // Tapping the revealed row hides it again (3 becomes -2), and tapping any other row
        // reveals that row instead; the list only redraws once the reload broadcast has been
        // handled.
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PhraseTreeAdapter.this.expandedPosition == position) {
                    expandedPosition = -2;
                } else {
                    expandedPosition = position;
                }

                broadcastReload();
            }
        });

        // Menu state depends on the item order of menu_popup: item 0 is the remember check and
        // item 2 is the bookmark entry whose title follows the flag.
        holder.menuIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(PhraseTreeAdapter.this.context, v);
                popup.inflate(R.menu.menu_popup);

                if (remembered == 1) {
                    popup.getMenu().getItem(0).setChecked(true);
                } else {
                    popup.getMenu().getItem(0).setChecked(false);
                }

                if (flag == 1) {
                    popup.getMenu().getItem(2).setTitle("Remove bookmark");
                } else {
                    popup.getMenu().getItem(2).setTitle("Bookmark");
                }

                // Showing the popup before attaching the listener still works, because item clicks
                // can only arrive after show returns.
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.page_picture:

                                // Opens the word pager with this row's id, position and group
                                // letter; REQUEST_FROM 1 marks this adapter as the caller, and
                                // ReviewCursorAdapter sends 4.
                                Intent intent = new Intent(PhraseTreeAdapter.this.context, ShowPhraseActivityViewpager.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("VERB_ID", id);
                                bundle.putInt("REQUEST_FROM", 1);
                                bundle.putInt("LISTPOSITION", position);
                                bundle.putString("GROUP_LETTER", PhraseTreeAdapter.this.getGroupLetter());

                                intent.putExtras(bundle);
                                PhraseTreeAdapter.this.context.startActivity(intent);

                                break;
                            case R.id.menu_make_as_imp:

                                // Performs the same flag toggle as the bookmark icon.
                                int nextFlag;
                                if (flag == 1) {
                                    nextFlag = 0;
                                } else {
                                    nextFlag = 1;
                                }

                                // 1. Update to database first
                                DatabaseManager.getInstance().setFlag(id, nextFlag == 1);

                                // 2. refresh UI
                                broadcastReload();
                                break;
                            case R.id.menu_remember:

                                int nextRemember;
                                if (remembered == 1) {
                                    nextRemember = 0;
                                } else {
                                    nextRemember = 1;
                                }

                                // 1. Update to database first
                                DatabaseManager.getInstance().setRemember(id, nextRemember == 1);

                                // 2. refresh UI
                                broadcastReload();
                                break;
                            case R.id.menu_show_all_remember:

                                // Opens the remembered-words screen with the same extras that the
                                // pager receives.
                                Intent i = new Intent(PhraseTreeAdapter.this.context, ActivityRememberWord.class);
                                Bundle extras = new Bundle();
                                extras.putInt("VERB_ID", id);
                                extras.putInt("REQUEST_FROM", 1);
                                extras.putInt("LISTPOSITION", position);
                                extras.putString("GROUP_LETTER", PhraseTreeAdapter.this.getGroupLetter());
                                i.putExtras(extras);
                                PhraseTreeAdapter.this.context.startActivity(i);

                                break;
                            case R.id.menu_copy:

                                // Copies only the keyword, while the review adapter copies the
                                // keyword and the meaning together.
                                PhraseTreeAdapter.this.clipboardManager = (ClipboardManager) PhraseTreeAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                PhraseTreeAdapter.this.clipData = ClipData.newPlainText("text", keyword);

                                PhraseTreeAdapter.this.clipboardManager.setPrimaryClip(PhraseTreeAdapter.this.clipData);
                                Toast.makeText(PhraseTreeAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Returns true for every item, including ids that no case handles, so the
                        // menu treats each click as consumed.
                        return true;
                    }
                });
            }
        });
    }

    public String getGroupLetter() {
        return this.groupLetter;
    }

    /**
     * Sends the reload request through LocalBroadcastManager, so only receivers inside this app
     * process get it.
     */
    void broadcastReload() {
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Along with the base behaviour, clears the expanded id, stops speech and stops audio;
     * recordingId and playingId are left for their own done callbacks to reset.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        expandedGroupId = -1;
        speakingId = -2;
        SpeechController.getInstance().stop();
        AudioPlayer.getInstance().stop();
    }
}
