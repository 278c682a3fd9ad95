package app.review.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.R;

/**
 * Group rows of the `Review` and `practice` tables (_id, flag). Row 0 is the bookmarked words,
 * row g >= 1 the words 10*(g-1)+1 to 10*g; the flag shows as a bookmark icon.
 */
public class ReviewAdapter extends CursorAdapter {

    public ReviewAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.group_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int group = cursor.getInt(cursor.getColumnIndex("_id"));
        int flag = cursor.getInt(cursor.getColumnIndex("flag"));

        TextView rangeText = (TextView) view.findViewById(R.id.txt_group_range);
        if (group == 0) {
            rangeText.setText("Bookmark");
        } else {
            rangeText.setText("Vocabulary " + (10 * (group - 1) + 1) + " to " + (10 * group));
        }

        ImageView flagIcon = (ImageView) view.findViewById(R.id.img_group_flag);
        flagIcon.setImageResource(flag == 1 ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_border);
    }
}
