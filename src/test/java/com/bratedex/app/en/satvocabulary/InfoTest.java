/*
 * Tests the info screen and the list of other learning apps, each opened from the launcher list or
 * built directly. Taps are checked through the intents they start: store links, a share chooser
 * and a feedback mail chooser. The resolve helper registers a fake installed activity for an
 * intent with the package-manager shadow, which changes what the app decides to open. With
 * checkActivities on, an intent that nothing answers is not recorded as started.
 */
package com.bratedex.app.en.satvocabulary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.satvocabulary.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.en.satvocabulary.Activity.InfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Info screen (version, rate, share, feedback) and the Learn English list. */
public class InfoTest extends AppTestBase {

    /**
     * Prefix of the web store page; a package name is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Test
    public void infoShowsVersionAndOpensRateShareFeedback() {
        // Entry 5 of the launcher list opens the info screen.
        InfoActivity info = fromMain(5, InfoActivity.class);
        assertEquals("Version 1.1.10", ((TextView) info.findViewById(R.id.textVersion)).getText().toString());

        info.findViewById(R.id.linearRate).performClick();
        // With checkActivities still off, the market intent is recorded even though no store app
        // resolves it.
        Intent rate = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.bratedex.app.en.satvocabulary", rate.getDataString());

        info.findViewById(R.id.linearShare).performClick();
        Intent share = chosen(info);
        assertEquals("text/plain", share.getType());
        assertEquals("\nLet me recommend you this application to study English\n\n"
                + STORE + "com.bratedex.app.en.satvocabulary\n\n", share.getStringExtra(Intent.EXTRA_TEXT));

        info.findViewById(R.id.linearFeedback).performClick();
        Intent feedback = chosen(info);
        assertArrayEquals(new String[]{"feedback@example.com"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[EnglishPhrasalVerbs]Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void learnEnglishListsTenAppsAndOpensTheInstalledOneOrItsStorePage() {
        String idioms = "com.example.learnenglish.idioms";
        // Entry 6 opens the learn-English list, whose first row is the idioms app.
        AdsLearnEnglishActivity screen = fromMain(6, AdsLearnEnglishActivity.class);
        ListView list = screen.findViewById(R.id.appList);
        assertEquals(10, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("English Idioms", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertEquals("Everyday English expressions with examples and quizzes",
                ((TextView) row.findViewById(R.id.appDescription)).getText().toString());
        assertEquals(R.drawable.app_icon_idioms,
                shadowOf(((ImageView) row.findViewById(R.id.appIcon)).getDrawable()).getCreatedFromResId());

        // Nothing resolves the idioms package's launcher intent yet, so the click falls back to
        // its market page.
        list.performItemClick(row, 0, 0);
        assertEquals("market://details?id=" + idioms, shadowOf(screen).getNextStartedActivity().getDataString());

        // Registering a launcher activity for the package makes the same click launch the
        // installed app instead.
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(idioms), idioms);
        list.performItemClick(row, 0, 0);
        Intent launch = shadowOf(screen).getNextStartedActivity();
        // resolve names the activity pkg + ".Main", so the component flattens to
        // package/package.Main.
        assertEquals(idioms + "/" + idioms + ".Main", launch.getComponent().flattenToString());
        assertEquals(true, launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Without a store app both screens open the web store page; with no browser either, nothing starts. */
    @Test
    public void storeLinksFallBackToTheWebPage() {
        // Built directly rather than from the launcher list; checkActivities is switched on only
        // after both screens exist.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        AdsLearnEnglishActivity learn = Robolectric.buildActivity(AdsLearnEnglishActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Neither a store app nor a browser answers yet, so the tap starts nothing.
        info.findViewById(R.id.linearRate).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());

        // Once a browser answers the web store pages, both the rate tap and the list tap fall back
        // to them.
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.bratedex.app.en.satvocabulary")), "browser");
        resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.example.learnenglish.idioms")), "browser");
        info.findViewById(R.id.linearRate).performClick();
        assertEquals(STORE + "com.bratedex.app.en.satvocabulary", shadowOf(info).getNextStartedActivity().getDataString());
        ListView list = learn.findViewById(R.id.appList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(STORE + "com.example.learnenglish.idioms", shadowOf(learn).getNextStartedActivity().getDataString());
    }


    /** The ACTION_SEND intent inside the chooser the activity started. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; both actions are asserted, so a
        // different wrapper fails here.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Lets an installed activity of `pkg` answer the intent. */
    private static void resolve(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // Only packageName and name are filled; name becomes the component's class, checked as
        // pkg.Main by the launch assertion.
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
