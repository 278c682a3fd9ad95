package model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one word row (group row of PhraseTreeAdapter, row of ReviewCursorAdapter), kept as the
 * row view's tag.
 */
public class GroupViewHolder {
    public TextView keywordText;
    public TextView meaningText;
    public ImageView bookmarkIcon;
    public RelativeLayout background;
    public ImageView menuIcon;
    public ImageView expandIcon;
}
