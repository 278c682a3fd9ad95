/*
 * Binds each review cursor row to a single line showing either the keyword or its decoded meaning,
 * chosen by a boolean preference, together with a bookmark icon and a popup menu. The bookmark and
 * menu actions write flag or remember state through DatabaseManager and then send a local
 * "RELOAD_LIST_REVIEW" broadcast, because the adapter does not requery by itself. The menu's
 * navigation entries pass REQUEST_FROM 4 and the group id supplied to the constructor. bindView
 * reads id, flag, remember state and position from the cursor field, which changeCursor keeps in
 * step with the adapter's cursor, and reads keyword and meaning from the cursor parameter.
 */
package app.review.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratedex.app.en.satvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.en.satvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.en.satvocabulary.R;
import com.bratedex.app.en.satvocabulary.Utils.MyJNIService;

import model.GroupViewHolder;
import util.DatabaseManager;
import util.FontLoader;
import util.MeaningDecoder;
import util.PreferenceHelper;

public class ReviewCursorAdapter extends CursorAdapter {

    Context context;
    String groupLetter;
    /**
     * Mirrors the cursor the adapter is currently using; changeCursor must keep it updated,
     * because bindView reads row data through this field.
     */
    Cursor cursor;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Forwarded as GROUP_ID to the activities the menu opens.
     */
    int groupId;

    public ReviewCursorAdapter(Context context, Cursor cursor, String groupLetter, int groupId) {
        super(context, cursor, 0);

        this.context = context;
        this.cursor = cursor;
        this.groupLetter = groupLetter;
        this.groupId = groupId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        GroupViewHolder holder = new GroupViewHolder();

        int layoutId;
        // "1" selects list_review and any other value selects list_review_night; the choice is
        // made only when a row view is inflated.
        String selectedTheme = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1");
        if (selectedTheme.equals("1")) {
            layoutId = R.layout.list_review;
        } else {
            layoutId = R.layout.list_review_night;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(layoutId, parent, false);

        // Only the meaning, bookmark and menu views are looked up, so the holder's other fields
        // stay unset for these rows.
        holder.meaningText = (TextView) v.findViewById(R.id.txt_meaning);
        holder.bookmarkIcon = (ImageView) v.findViewById(R.id.img_bookmark);
        holder.menuIcon = (ImageView) v.findViewById(R.id.img_menu);

        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // Any exception during binding is only logged, and the row keeps whatever it showed
        // before.
        try {

            GroupViewHolder holder = (GroupViewHolder) view.getTag();

            // When this is true (the default) the row shows the keyword; when it is false it shows
            // the decoded meaning.
            boolean displayInReview = PreferenceHelper.getBoolean(this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);
            final int id = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
            final int flag = this.cursor.getInt(this.cursor.getColumnIndex("flag"));
            final int remembered = this.cursor.getInt(this.cursor.getColumnIndex("isremember"));
            // CursorAdapter moves its cursor to the row being bound before it calls bindView, so
            // the field gives this row's values as long as it matches the adapter's cursor.
            final int position = this.cursor.getPosition();
            String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
            MeaningDecoder meaningDecoder = MeaningDecoder.getInstance();
            // The meaning blob has to pass through MyJNIService.run and MeaningDecoder before it
            // becomes displayable text.
            MyJNIService.init();

            byte[] decodeInput = cursor.getBlob(cursor.getColumnIndex("meaning"));
            byte[] data = MyJNIService.run(decodeInput);

            String meaning = meaningDecoder.decode(data);

            Typeface tf_eng = FontLoader.loadFont(this.context, "fonts/RobotoCondensed-Regular.ttf");
            holder.meaningText.setTypeface(tf_eng);

            if (displayInReview) {
                holder.meaningText.setText(keyword.replace("\u00A0", " "));
            } else {
                holder.meaningText.setText(meaning.replace("\u00A0", " "));
            }

            if (this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1) {
                holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark);
            } else {
                holder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border);
            }

            // Toggles the flag value captured at bind time, then broadcasts so the review list
            // reloads.
            holder.bookmarkIcon.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    if (flag == 1){
                        DatabaseManager.getInstance().setFlag(id, false);
                    } else {
                        DatabaseManager.getInstance().setFlag(id, true);
                    }

                    // refresh UI
                    broadcastReload();
                }
            });

            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PopupMenu popup = new PopupMenu(ReviewCursorAdapter.this.context, v);
                    popup.inflate(R.menu.menu_popup);

                    // Relies on menu_popup's order: item 0 is the remember check and item 2 is the
                    // bookmark entry.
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

                    popup.show();

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.page_picture:
                                    // Unlike the tree adapter, this passes REQUEST_FROM 4 and a
                                    // GROUP_ID instead of a group letter.
                                    Intent intent = new Intent(ReviewCursorAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VERB_ID", id);
                                    bundle.putInt("REQUEST_FROM", 4);
                                    bundle.putInt("LISTPOSITION", position);
                                    bundle.putInt("GROUP_ID", ReviewCursorAdapter.this.groupId);
                                    intent.putExtras(bundle);
                                    ReviewCursorAdapter.this.context.startActivity(intent);
                                    break;
                                case R.id.menu_make_as_imp:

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
                                    Intent rememberIntent = new Intent(ReviewCursorAdapter.this.context, ActivityRememberWord.class);
                                    Bundle rememberBundle = new Bundle();
                                    rememberBundle.putInt("VERB_ID", id);
                                    rememberBundle.putInt("REQUEST_FROM", 4);
                                    rememberBundle.putInt("LISTPOSITION", position);
                                    rememberBundle.putInt("GROUP_ID", ReviewCursorAdapter.this.groupId);
                                    rememberIntent.putExtras(rememberBundle);
                                    ReviewCursorAdapter.this.context.startActivity(rememberIntent);
                                    break;
                                case R.id.menu_copy:

                                    ReviewCursorAdapter.this.clipboardManager = (ClipboardManager) ReviewCursorAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies the keyword and the meaning together; for a keyword
                                    // "abate" and meaning "lessen" the clip reads "abate", a space
                                    // and a newline, then " -lessen".
                                    String copyText = keyword + " \n -" + meaning;

                                    ReviewCursorAdapter.this.clipData = ClipData.newPlainText("text", copyText);

                                    ReviewCursorAdapter.this.clipboardManager.setPrimaryClip(ReviewCursorAdapter.this.clipData);
                                    Toast.makeText(ReviewCursorAdapter.this.context, "Text Copied", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            // Every click is reported as handled, even for ids that no case
                            // matches.
                            return true;
                        }
                    });
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of bindview()

    @Override
    public void changeCursor(Cursor cursor) {
        // The base call swaps in the new cursor and closes the old one; the field is updated
        // afterwards so that bindView reads from the new cursor.
        super.changeCursor(cursor);
        this.cursor = cursor;
    }//end of changeCursor()

    void broadcastReload() {
        // Delivered through LocalBroadcastManager, so only receivers inside this app process get
        // the reload request.
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}//end of class
