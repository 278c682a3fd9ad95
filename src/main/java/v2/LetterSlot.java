package v2;

import android.view.View;

/**
 * One letter view of ActivityRememberWord and whether it can still be picked.
 */
public class LetterSlot {
    private View view;
    private boolean active;

    public LetterSlot(View view, boolean active) {
        this.view = view;
        this.active = active;
    }

    public View getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
