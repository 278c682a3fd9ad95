/*
 * Shows a list of answer records, where each row holds the word, its meaning and the answer the
 * user gave. The text is red for a wrong answer and dark blue for a correct one. Rows are recycled
 * through a view holder kept in the row's tag, and the adapter reads its items straight from the
 * list it was given.
 */
package app.review.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.R;

import java.util.ArrayList;

import model.AnswerRecord;

public class WordArrayAdapter extends ArrayAdapter {
    int layoutResId;
    Context context;
    private ArrayList items;

    /**
     * The objects list must contain AnswerRecord instances, because getItem and getView cast each
     * entry; the context must be an Activity, because getView takes its layout inflater.
     */
    public WordArrayAdapter(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        layoutResId = resource;
        // Keeps the same list object that was passed to the superclass, so getCount and getItem
        // read it directly.
        items = objects;
        this.context = context;
    }

    @Override
    public AnswerRecord getItem(int position) {
        return (AnswerRecord) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; a recycled row reuses the
        // holder stored in its tag.
        if (row == null) {
            row = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.wordText = (TextView) row.findViewById(R.id.txt_word);
            viewHolder.meaningText = (TextView) row.findViewById(R.id.txt_meaning);
            viewHolder.exampleText = (TextView) row.findViewById(R.id.txt_example);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        AnswerRecord record = (AnswerRecord) items.get(position);

        // A null entry skips binding, so the row keeps whatever text and colours it already had.
        if (record != null) {
            viewHolder.wordText.setText(record.getWord());

            viewHolder.meaningText.setText(record.getMeaning().replace("\u00A0", " "));

            viewHolder.exampleText.setText(record.getUserAnswer().replace("\u00A0", " "));

            // Both branches set all three colours, because a recycled row may still carry the
            // colour of its previous record.
            if (!record.isCorrect()) {
                viewHolder.wordText.setTextColor(Color.RED);
                viewHolder.meaningText.setTextColor(Color.RED);
                viewHolder.exampleText.setTextColor(Color.RED);
            } else {
                viewHolder.wordText.setTextColor(Color.parseColor("#303F9F"));
                viewHolder.meaningText.setTextColor(Color.parseColor("#303F9F"));
                viewHolder.exampleText.setTextColor(Color.parseColor("#303F9F"));
            }
        }

        return row;
    }

    /**
     * Caches the three TextViews of a row so that recycling does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView exampleText;
        public TextView meaningText;
        public TextView wordText;
    }
}
