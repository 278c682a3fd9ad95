package util;

import android.app.Activity;

public class ConfigChangeHelper {

    private static ConfigChangeHelper instance;

    public static ConfigChangeHelper getInstance() {
        if (instance == null) {
            instance = new ConfigChangeHelper();
        }
        return instance;
    }

    /** Lays the activity's views out again for the new configuration (size, orientation). */
    public void onConfigChanged(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
    }

    /** Redraws the activity's content. */
    public void refresh(Activity activity) {
        activity.getWindow().getDecorView().invalidate();
    }
}
