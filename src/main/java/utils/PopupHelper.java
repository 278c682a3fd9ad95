/*
 * Builds one popup around a padded black text view in the constructor and reuses it for every
 * call. show only swaps the text and drops the popup below the anchor view.
 */
package utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Shows a text in a small popup under a view; a touch outside it closes it. */
public class PopupHelper {

    private final TextView textView;
    private final PopupWindow popupWindow;

    public PopupHelper(Activity activity) {
        textView = new TextView(activity);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        textView.setPadding(32, 24, 32, 24);
        // The last argument makes the popup focusable, so it takes touch and key input while it is
        // shown.
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFF9C4));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor, String text) {
        textView.setText(text);
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
