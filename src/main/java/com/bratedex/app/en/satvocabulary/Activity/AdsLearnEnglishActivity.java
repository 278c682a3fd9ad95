package com.bratedex.app.en.satvocabulary.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.en.satvocabulary.R;

import app.review.adapter.ActivityListAdapter;
import app.model.Record;

import java.util.ArrayList;

/**
 * Lists other learning apps and launches the picked one, or its store page when it is not
 * installed.
 */
public class AdsLearnEnglishActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton backButton ;
    ListView appList;
    ArrayList items;
    ActivityListAdapter adapter;

    /**
     * Returns false instead of throwing when no installed app can handle the intent, so callers
     * can try a fallback.
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // Launches the installed app, otherwise opens its store page
    void openAppOrStore(String packageName){
        PackageManager manager = getPackageManager();
        try {
            // Yields null, not an exception, when the package is not installed or has no launcher
            // activity.
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                // Turns the null case into the same catch path as an unknown package, so both end
                // at the store.
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+packageName));
            // The market scheme needs a store app; without one, the same intent is retried with a
            // web link.
            if (!tryStartActivity(intent))
            {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                // If no browser handles the link either, the tap does nothing.
                tryStartActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492892);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setText("Learn English");

        // Using leftButton as backButton
        backButton = (ImageButton) findViewById(R.id.leftButton);
        backButton.setOnClickListener(this);

        appList = (ListView) findViewById(R.id.appList);

        items = new ArrayList();
        // Each record takes three strings and a drawable id; the adapter's layout decides which
        // text shows where.
        items.add(new Record(getString(2131886096), getString(2131886097), getString(2131886098), 2131230967));
        items.add(new Record(getString(2131886099), getString(2131886100), getString(2131886101), 2131230969));
        items.add(new Record(getString(2131886090), getString(2131886091), getString(2131886092), 2131230963));
        items.add(new Record(getString(2131886087), getString(2131886088), getString(2131886089), 2131230968));
        items.add(new Record(getString(2131886081), getString(2131886082), getString(2131886083), 2131230964));
        items.add(new Record(getString(2131886103), getString(2131886097), getString(2131886104), 2131230966));
        items.add(new Record(getString(2131886093), getString(2131886094), getString(2131886095), 2131230965));
        items.add(new Record(getString(2131886105), getString(2131886106), getString(2131886107), 2131230971));
        items.add(new Record(getString(2131886084), getString(2131886085), getString(2131886086), 2131230972));
        items.add(new Record(getString(2131886376), getString(2131886377), getString(2131886378), 2131230975));
        adapter = new ActivityListAdapter(this, 2131492959, items);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same list the adapter holds, so a position always maps to the
                // record the user sees.
                Record item = (Record) items.get(position);
                openAppOrStore(item.getPackageName());
            }
        });

    }
}
