/*
 * Binds a list of Record objects to ListView rows. getView reuses the recycled row or inflates the
 * layout given to the constructor, then fills the icon, name and description views from the Record
 * at that position.
 */
package app.review.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.R;

import java.util.ArrayList;

import app.model.Record;

/**
 * The list of learning apps: icon, name and description of each Record.
 */
public class ActivityListAdapter extends ArrayAdapter<Record> {
    /**
     * The row layout id; it must contain appIcon, appName and appDescription, because getView
     * looks each of them up on every bind.
     */
    private int resource;

    public ActivityListAdapter(Context context, int resource, ArrayList<Record> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // attachToRoot is false because the ListView adds the row itself; passing parent still
            // lets the layout's own layout params apply.
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Record item = getItem(position);
        ((ImageView) row.findViewById(R.id.appIcon)).setImageResource(item.getIconId());
        ((TextView) row.findViewById(R.id.appName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.appDescription)).setText(item.getDescription());
        return row;
    }
}
