package model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one child row of PhraseTreeAdapter, kept as the row view's tag.
 */
public class ChildViewHolder {
    public ImageView recordIcon;
    public TextView wordText;
    public ImageView playIcon;
    public ImageView speakIcon;
    public TextView transcriptText;
}
