/*
 * Lists every row of the Review table through ReviewAdapter and opens ReviewPhraseActivity for a
 * tapped row, passing the row's _id as the group and its flag. onCreate chooses the theme and
 * layout, opens the database and sets the adapter on a first cursor. onResume queries again, hands
 * the new cursor to the adapter and closes the cursor it replaces, so the list reflects changes
 * made while another screen was open. onDestroy closes the last cursor.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ReviewActivity extends Activity implements View.OnClickListener
{
    /**
     * The cursor the list currently shows. It is replaced on each onResume and closed in
     * onDestroy.
     */
    Cursor currentCursor;
    ReviewAdapter adapter;
    ListView listView;
    Context context;
    /**
     * Reads every row of Review, with no filter or order.
     */
    String reviewQuery = "SELECT * FROM  Review ";
    SQLiteDatabase database =  null;
    ImageButton topLeftButton,topRightButton,backButton;
    TextView titleText;


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backButtonForPhraseTwo:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String themeId = sharedPref.getString("theme_preference_updated", "1");
        // Theme "2" selects the gray theme and layout and white title text, and any other value
        // selects the white ones.
        if(themeId.equals("2"))
        {
            setTheme(R.style.AppTheme_Gray);
            setContentView(R.layout.activity_review_words_gray);
        }
        else
        {
            setTheme(R.style.AppTheme_White);
            setContentView(R.layout.activity_review_words);
        }

        context = this;

        topLeftButton = (ImageButton) findViewById(R.id.toptLeftBtn);
        topRightButton = (ImageButton) findViewById(R.id.topRightBtn);
        backButton = (ImageButton) findViewById(R.id.backButtonForPhraseTwo);
        titleText = (TextView) findViewById(R.id.groupTitle);


        topLeftButton.setVisibility(View.GONE);
        topRightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText.setText("Review");

        if(themeId.equals("2"))
            titleText.setTextColor(getResources().getColor(R.color.white));
        else
            titleText.setTextColor(getResources().getColor(R.color.greycolor));

        listView = (ListView) findViewById(R.id.mainMenuList);

        try
        {
            // The database is fetched once and kept in the field, so onResume reuses it.
            if(database == null)
                database = DatabaseManager.getInstance().getDatabase(context);

            currentCursor = database.rawQuery(reviewQuery, null);
            if (currentCursor != null) {
                // Moves to the first row only when one exists. An empty table still gets an
                // adapter and shows an empty list.
                if (currentCursor.getCount() > 0)
                    currentCursor.moveToFirst();

                if (adapter == null)
                    adapter = new ReviewAdapter(this, currentCursor, 0);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int index,
                                            long id) {
                        try {
                            // The cast expects the adapter to return a Cursor placed on the tapped
                            // row. Its _id and flag are sent on as the "group" and "flag" extras.
                            currentCursor = (Cursor) parent.getItemAtPosition(index);
                            int groupIndex = currentCursor.getInt(currentCursor.getColumnIndex("_id"));
                            int flag = currentCursor.getInt(currentCursor.getColumnIndex("flag"));

                            Intent reviewIntent = new Intent(context, ReviewPhraseActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("group", groupIndex);
                            bundle.putInt("flag", flag);
                            reviewIntent.putExtras(bundle);
                            startActivity(reviewIntent);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            }
            // Hides the soft keyboard on any touch. Returning false leaves the event to the list,
            // so scrolling and item clicks still work.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AudioFileUtil.hideSoftKeyboard((Activity) context);
                    return false;
                }
            });


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            if (database == null)
                database = DatabaseManager.getInstance().getDatabase(context);

            // On first start onResume runs right after onCreate, so this replaces the cursor that
            // onCreate opened.
            Cursor previousCursor = currentCursor;
            currentCursor = database.rawQuery(reviewQuery, null);
            currentCursor.moveToFirst();

            if (adapter == null)
                adapter = new ReviewAdapter(context, currentCursor, 0);
            else
                adapter.swapCursor(currentCursor);

            // The old cursor is closed only after the adapter holds the new one, so the list is
            // never left on a closed cursor.
            if (previousCursor != null && !previousCursor.isClosed())
                previousCursor.close();
        }

        catch(Exception ex)
        {
            ex.printStackTrace();
        }


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes whichever cursor was last set by onCreate, onResume or an item click.
        if (currentCursor != null)
            currentCursor.close();
    }

}
