/*
 * Lists practice groups read from the practice table and, on a tap, offers a dialog of four
 * practice modes that open their own screens with the group id. The theme and layout are chosen
 * from a stored preference before the views are inflated. The cursor field is shared across the
 * lifecycle. onCreate opens the first cursor, and each onResume queries again, swaps in the new
 * cursor and closes the old one. onDestroy closes the last cursor. The database handle comes
 * lazily from the DatabaseManager singleton, on whichever of onCreate or onResume runs first.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.R;

import app.review.adapter.ReviewAdapter;

import util.AudioFileUtil;
import util.DatabaseManager;

public class PracticeHomeActivity extends Activity implements View.OnClickListener {

    ImageButton searchButton , managerButton, backButton;
    TextView titleText;
    ListView practiceList;
    ReviewAdapter adapter;
    /**
     * Cursor currently behind the adapter; it is replaced on every resume and reassigned by item
     * taps.
     */
    Cursor cursor ;
    Context context;
    /**
     * Null until the first fetch; the null checks in onCreate and onResume keep it to one lookup
     * per activity instance.
     */
    SQLiteDatabase database  = null;
    String query = "SELECT * FROM  practice ";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = 0;
        // The preference is stored as a string. Only "2" selects the dark theme and layout; the
        // default "1" or any other value falls back to light. setTheme must run before
        // setContentView so the inflated views use it.
        String preThemePref = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_preference_updated", "1");

        boolean blackTheme = preThemePref.equals("2");

        if(blackTheme)
        {
            setTheme(R.style.PracticeTheme_Dark);
            layoutId = R.layout.activity_practice_home_dark;
        }
        else
        {
            setTheme(R.style.PracticeTheme_Light);
            layoutId = R.layout.activity_practice_home;
        }

        setContentView(layoutId);

        context = this;

        searchButton = (ImageButton) findViewById(R.id.ibSearch);
        managerButton = (ImageButton) findViewById(R.id.ibManager);
        backButton = (ImageButton) findViewById(R.id.leftButton);
        titleText = (TextView)findViewById(R.id.textViewTitle);
        // This screen reuses a shared header but has no search or manager action, so those buttons
        // are hidden.
        searchButton.setVisibility(View.GONE);
        managerButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText.setText("Practice");

        practiceList = (ListView) findViewById(R.id.practiceList);

        try
        {

            if (database == null)
            {
                database = DatabaseManager.getInstance().getDatabase(context);
            }

            cursor = database.rawQuery(query,null);

            if(cursor != null)
            {
                // The cursor moves only when rows exist. An empty practice table still gets an
                // adapter, which just shows no rows.
                if(cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                }

                if (adapter == null)
                {
                    adapter = new ReviewAdapter(this,cursor,0);
                }

                practiceList.setAdapter(adapter);
                practiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The adapter's item is cast to Cursor and then read at the tapped
                            // row. If the _id or flag column is missing, getColumnIndex gives -1
                            // and the read throws, which the catch below prints.
                            cursor = (Cursor) parent.getItemAtPosition(position);
                            int groupId = cursor.getInt(cursor.getColumnIndex("_id"));
                            int flag = cursor.getInt(cursor.getColumnIndex("flag"));

                            showPracticeDialog(groupId , flag);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Any touch on the list hides the soft keyboard. Returning false leaves the touch
            // unconsumed, so scrolling and item clicks still work.
            practiceList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AudioFileUtil.hideSoftKeyboard((Activity)context);
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private  void showPracticeDialog(final int groupId , final  int flag)
    {
        // The index of each label is the item value the switch below receives, so reordering this
        // array changes which screen each label opens.
        String[] items = {"Input Answer", "Quizzes 1", "Quizzes 2", "Remember words"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select type of practice");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                Bundle bundle ;
                switch (item)
                {
                    // Cases 0 to 2 pass the same "group" and "flag" extras to their screens.
                    case 0:
                        intent = new Intent(context, Actitivy_Input_Game.class);

                        bundle = new Bundle();
                        bundle.putInt("group", groupId);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, Activity_Select_Game.class);

                        bundle = new Bundle();
                        bundle.putInt("group", groupId);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(context, PracticeWithReview.class);
                        bundle = new Bundle();
                        bundle.putInt("group", groupId);
                        bundle.putInt("flag", flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        // This screen expects different keys: GROUP_ID plus the fixed REQUEST_FROM
                        // and LISTPOSITION values, and no flag.
                        intent = new Intent(context, ActivityRememberWord.class);
                        bundle = new Bundle();
                        bundle.putInt("REQUEST_FROM", 4);
                        bundle.putInt("LISTPOSITION", 0);
                        bundle.putInt("GROUP_ID" , groupId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
                try
                {
                    // Dismissal runs after starting the chosen screen, and any exception from it
                    // is ignored.
                    dialog.dismiss();
                }
                catch (Exception e)
                {

                }

            }
        });

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    try
                    {
                        dialog.dismiss();
                    }
                    catch (Exception e)
                    {

                    }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onResume closes each replaced cursor; the one the list shows last is closed here.
        if (cursor != null) cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try
        {
            if (database == null)
            {
                database = DatabaseManager.getInstance().getDatabase(context);
            }

            // The old cursor is kept until swapCursor has handed the new one to the adapter, so
            // the list never reads a closed cursor. On a first launch, onCreate opens cursor A,
            // then onResume opens B, swaps it in and closes A.
            Cursor oldCursor = cursor;
            cursor = database.rawQuery(query,null);
            // On an empty result moveToFirst just returns false, and the code goes on to the swap.
            cursor.moveToFirst();

            if (adapter == null) {
                adapter =  new ReviewAdapter(context,cursor,0);
            } else {
                adapter.swapCursor(cursor);
            }

            if (oldCursor != null && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
