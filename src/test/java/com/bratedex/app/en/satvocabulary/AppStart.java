/*
 * Runs under Robolectric. It resolves the launcher activity declared for this package and builds
 * it through its full start-up. It then prints the title and walks the window's view tree,
 * printing visible list items, texts or hints, and recursing into groups.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: launches the manifest's launcher activity and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first match is taken; if no launcher activity resolves, get(0) throws and the run
        // fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the views exist and are
        // laid out before printing.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + type.getSimpleName() + ") ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, because children are reached only through this
        // recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        // AdapterView is tested before ViewGroup because it is one. Its items are printed from the
        // adapter through toString, not from child views, so rows off screen print too.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) System.out.println("  * " + list.getItemAtPosition(i));
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text falls back to the hint, so an empty input prints its prompt; a view with
            // neither prints nothing.
            if (text.length() > 0) System.out.println("[" + text + "]");
            else if (hint != null) System.out.println("[" + hint + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
