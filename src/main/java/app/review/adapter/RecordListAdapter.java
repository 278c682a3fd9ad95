/*
 * Shows RecordItem rows and tracks a multi-selection by position. toggleSelection flips one
 * position and redraws, getView paints selected positions with a highlight, and removeSelection
 * forgets all of them. Callers read getSelectedIds to act on the chosen rows, and removeItem drops
 * one item from the backing list. The selection is keyed by position, not by item, so a removal
 * moves later items onto positions that may still be marked.
 */
package app.review.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.R;

import java.util.ArrayList;

import model.RecordItem;

/**
 * The recordings list: file name, date and size of each RecordItem. Keeps which positions are
 * selected while the delete mode is on; selected rows are drawn highlighted.
 */
public class RecordListAdapter extends ArrayAdapter<RecordItem> {
    private int resource;
    /**
     * Holds only true entries: a deselected position is deleted rather than stored as false, so
     * size() counts exactly the selected rows.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    public RecordListAdapter(Context context, int resource, ArrayList<RecordItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        RecordItem item = getItem(position);
        ((TextView) row.findViewById(R.id.recordFileName)).setText(item.getFileName());
        ((TextView) row.findViewById(R.id.recordDate)).setText(item.getDate());
        ((TextView) row.findViewById(R.id.recordSize)).setText(item.getSize());
        // The background is set on every bind, not only for selected rows, because a recycled row
        // view may still carry the highlight of the position it showed before.
        row.setBackgroundColor(selectedIds.get(position) ? Color.parseColor("#9FA8DA") : Color.TRANSPARENT);
        return row;
    }

    public void toggleSelection(int position) {
        if (selectedIds.get(position)) {
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
        // Redraws the whole list so the toggled row picks up or drops its highlight in getView.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    /** ArrayAdapter.remove redraws the list itself. */
    public void removeItem(RecordItem item) {
        remove(item);
    }

    public void removeSelection() {
        // A fresh array rather than clear(), so code still holding the array returned by
        // getSelectedIds keeps the old selection.
        selectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
