/*
 * Lists bookmarked vocabulary, meaning rows of the vocabulary table with flag = 1 sorted
 * case-insensitively by keyword, in an expandable list where at most one group is open at a time.
 * Every refresh goes through the local broadcast action "RELOAD_LIST_GROUP_BOOKMARK". The
 * display-mode popup, the delete-all dialog and onResume all send it, and the receiver registered
 * in onCreate re-runs the query and swaps the adapter's cursor. The display mode is stored as the
 * int preference "pref_display_lang", with 0 for the SAT word, 1 for the meaning and 2 for both.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.R;

import app.review.adapter.PhraseTreeAdapter;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.DatabaseManager;
import util.PreferenceHelper;

public class YourWordActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    ExpandableListView bookmarkList;
    /**
     * Holds the cursor from onCreate; later reloads hand fresh cursors to the adapter instead of
     * updating this field.
     */
    Cursor bookmarkCursor;
    Context context;
    ImageButton backButton;
    ImageButton deleteButton;
    ImageButton menuButton;
    PhraseTreeAdapter bookmarkAdapter;
    private int initialGroup = 0;
    String emptyText = "";
    // colapse last menu item group when open new group item
    int expandedGroup = -1;


    String languageCode = "en";

    // theme value
    String themeValue;
    boolean reloadPending = false;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonTop_back) {
            finish();
        } else if (id == R.id.buttonTopRight3) {
            PopupMenu popup = new PopupMenu(context, view);
            popup.inflate(R.menu.display_language_popup);
            // Preference values 0, 1 and 2 map to menu items 1, 2 and 3, so the default of 2
            // checks item 3, the one retitled "Both" below.
            int value = PreferenceHelper.getInt(context, "pref_display_lang", 2);
            popup.getMenu().getItem(value + 1).setChecked(true);
            popup.getMenu().getItem(1).setTitle("SAT word");
            popup.getMenu().getItem(2).setTitle("Meaning");
            popup.getMenu().getItem(3).setTitle("Both");
            popup.show();
            // Attaching the listener after show() still works, because clicks can only arrive
            // after the popup is on screen.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.lang_phrase) {

                        // The checked state toggled here only affects the popup, which closes
                        // after the click; the stored preference is what carries the choice.
                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        // The mode is saved before the broadcast so that the reload triggered by
                        // it sees the new value.
                        PreferenceHelper.putInt(context, "pref_display_lang", 0);
                        Toast.makeText(context, "Show SAT word ", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                        intent.putExtra("xxx", "XXX");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else if (id == R.id.lang_derma) {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        PreferenceHelper.putInt(context, "pref_display_lang", 1);
                        Toast.makeText(context, "Show Meaning ", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                        intent.putExtra("xxx", "XXX");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else if (id == R.id.lang_both) {
                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        PreferenceHelper.putInt(context, "pref_display_lang", 2);
                        Toast.makeText(context, "Show both ", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                        intent.putExtra("xxx", "XXX");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    } else {
                        return false;
                    }
                    return true;
                }
            });
        } else if (id == R.id.buttonTop_delete) {
            new AlertDialog.Builder(this)
                    .setTitle("Delete Bookmark")
                    .setMessage("Are you sure you want to delete ALL bookmark?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The bookmarks are cleared first and the broadcast follows, so the
                            // re-query finds no flagged rows and the empty view appears.
                            DatabaseManager.getInstance().clearBookmarks();
                            Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                            intent.putExtra("xxx", "XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read but the reload does not depend on it; every matching broadcast
            // triggers a full re-query.
            String messageExtra = intent.getStringExtra("RELOAD_LIST_GROUP_BOOKMARK");
            reloadBookmarks();
        }
    };

    private void reloadBookmarks() {
        try {
            SQLiteDatabase bookmarkDb = DatabaseManager.getInstance().getDatabase(context);
            // Same query as in onCreate, so a reload shows the same set and order as a fresh
            // start.
            Cursor reloadCursor = bookmarkDb.rawQuery("SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE ", null);

            if (reloadCursor != null) {
                // When the adapter was never created because the first query returned null, the
                // new cursor is not attached and the list stays as it was.
                if (bookmarkAdapter != null) {
                    bookmarkAdapter.changeCursor(reloadCursor);
                }
            }
            // Scrolls back to the top after each reload.
            bookmarkList.setSelectionAfterHeaderView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        themeValue = sharedPreferences.getString("theme_preference_updated", "1");
        if (themeValue.equals("2")) {
            setTheme(R.style.YellowAppTheme);
            setContentView(R.layout.your_bookmark_activity_yellow);
        } else {
            setTheme(R.style.BlueAppTheme);
            setContentView(R.layout.your_bookmark_activity);
        }
        context = this;


        TextView headText = (TextView) findViewById(R.id.head_text);
        headText.setText("Your Bookmarks");

        backButton = (ImageButton) findViewById(R.id.buttonTop_back);
        backButton.setOnClickListener(this);

        deleteButton = (ImageButton) findViewById(R.id.buttonTop_delete);
        deleteButton.setOnClickListener(this);


        initBaseViews();
        attachActivity(this);
        bookmarkList = (ExpandableListView) findViewById(R.id.bookmarklistview);
        // Setting the group indicator to null hides the default expand arrow.
        bookmarkList.setGroupIndicator(null);
        View empty = findViewById(R.id.empty_bookmark);
        bookmarkList.setEmptyView(empty);
        bookmarkList.setOnGroupClickListener(this);

        menuButton = (ImageButton) findViewById(R.id.buttonTopRight3);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.VISIBLE);

        SQLiteDatabase bookmarkDb = DatabaseManager.getInstance().getDatabase(context);
        bookmarkCursor = bookmarkDb.rawQuery("SELECT * FROM vocabulary where flag = 1 ORDER BY keyword COLLATE NOCASE ", null);

        if (bookmarkCursor != null) {
            // The cursor is moved to the first row only when one exists; on zero rows the empty
            // view stays visible.
            if (bookmarkCursor.getCount() > 0) {
                bookmarkCursor.moveToFirst();
            }
            bookmarkAdapter = new PhraseTreeAdapter(this, bookmarkCursor);
            bookmarkList.setAdapter(bookmarkAdapter);
            bookmarkList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Hides the soft keyboard on any touch but returns false, so the list still
                    // scrolls and handles clicks.
                    return false;
                }
            });
        }

        // Registered with the application context's manager; onDestroy unregisters from that same
        // instance, which it must do to remove the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // Passing null detaches the current cursor from the adapter when the screen is destroyed.
        bookmarkAdapter.changeCursor(null);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Example: with nothing open (-1), tapping group 3 collapses -1, which matches no group,
        // and expands 3; tapping 5 then collapses 3 and opens 5; tapping 5 again collapses it and
        // resets the value to -1.
        if (groupPosition != expandedGroup) {
            bookmarkList.collapseGroup(expandedGroup);
            expandedGroup = groupPosition;
            parent.expandGroup(groupPosition);
        } else {
            bookmarkList.collapseGroup(expandedGroup);
            expandedGroup = -1;
        }
        // Returning true consumes the click so the list's default expand toggle does not also run.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, picking up bookmark changes made on other screens;
        // on first start this repeats the query just run in onCreate.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
