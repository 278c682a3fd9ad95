package base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.en.satvocabulary.R;

/**
 * The steps the screens share: show the banner after setContentView and again on a quiz reset,
 * and keep the open-panel flag (the soft keyboard) of the activity handed over.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean panelOpen;

    /**
     * Call after setContentView: shows the banner (R.id.adView) where the layout has one.
     */
    public void initBaseViews() {
        showAd(this);
    }

    /**
     * Watches the activity's window: the panel is open while the soft keyboard covers more than a
     * quarter of it.
     */
    public void attachActivity(Activity activity) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                setPanelOpen(root.getHeight() - visible.bottom > root.getHeight() / 4);
            }
        });
    }

    /**
     * Shows the activity's banner again, if its layout has one.
     */
    public void showAd(Activity activity) {
        View adView = activity.findViewById(R.id.adView);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    public void setPanelOpen(boolean panelOpen) {
        this.panelOpen = panelOpen;
    }
}
