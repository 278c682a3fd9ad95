/*
 * Shows a fixed list of ten related English-learning apps and, when one is tapped, launches it if
 * it is installed or opens its store page otherwise. onCreate builds the list as Record objects
 * from string and drawable resources and hands it to ActivityListAdapter. The item click handler
 * reads the Record at the tapped position from that same list and passes its package name to
 * openAppOrStore. The header's left button closes the screen.
 */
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

public class AdsLearnEnglishActivity extends AppCompatActivity implements View.OnClickListener {

    ImageButton backButton ;
    ListView appList;
    ArrayList items;
    ActivityListAdapter adapter;

    /**
     * Returns false instead of throwing when no installed app can handle the intent, so callers
     * can try a fallback target.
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
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher entry. Turning that null into NameNotFoundException sends both cases
            // through the same store fallback below.
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme is handled by a store app. If none is installed, tryStartActivity
            // returns false and the https page is tried instead. If that also has no handler, the
            // tap silently does nothing.
            intent.setData(Uri.parse("market://details?id="+packageName));
            if (!tryStartActivity(intent))
            {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                tryStartActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener; list taps go through the item click handler, so
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_english);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        title.setText("Learn English");

        // Using leftButton as backButton
        backButton = (ImageButton) findViewById(R.id.leftButton);
        backButton.setOnClickListener(this);

        appList = (ListView) findViewById(R.id.appList);

        // The order of these adds sets the order on screen and the index that onItemClick uses.
        // The list is a raw ArrayList, so reads need a cast to Record.
        items = new ArrayList();
        items.add(new Record(getString(R.string.app_idioms_name), getString(R.string.app_idioms_desc), getString(R.string.app_idioms_package), R.drawable.app_icon_idioms));
        items.add(new Record(getString(R.string.app_grammar_name), getString(R.string.app_grammar_desc), getString(R.string.app_grammar_package), R.drawable.app_icon_grammar));
        items.add(new Record(getString(R.string.app_irregular_verbs_name), getString(R.string.app_irregular_verbs_desc), getString(R.string.app_irregular_verbs_package), R.drawable.app_icon_irregular_verbs));
        items.add(new Record(getString(R.string.app_pronunciation_name), getString(R.string.app_pronunciation_desc), getString(R.string.app_pronunciation_package), R.drawable.app_icon_pronunciation));
        items.add(new Record(getString(R.string.app_listening_name), getString(R.string.app_listening_desc), getString(R.string.app_listening_package), R.drawable.app_icon_listening));
        items.add(new Record(getString(R.string.app_phrasal_verbs_name), getString(R.string.app_idioms_desc), getString(R.string.app_phrasal_verbs_package), R.drawable.app_icon_phrasal_verbs));
        items.add(new Record(getString(R.string.app_business_name), getString(R.string.app_business_desc), getString(R.string.app_business_package), R.drawable.app_icon_business));
        items.add(new Record(getString(R.string.app_academic_name), getString(R.string.app_academic_desc), getString(R.string.app_academic_package), R.drawable.app_icon_academic));
        items.add(new Record(getString(R.string.app_spelling_name), getString(R.string.app_spelling_desc), getString(R.string.app_spelling_package), R.drawable.app_icon_spelling));
        items.add(new Record(getString(R.string.app_conversation_name), getString(R.string.app_conversation_desc), getString(R.string.app_conversation_package), R.drawable.app_icon_conversation));
        adapter = new ActivityListAdapter(this, R.layout.app_list_item, items);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, which holds because the adapter was built from
                // this very list and nothing changes it afterwards.
                Record item = (Record) items.get(position);
                openAppOrStore(item.getPackageName());
            }
        });

    }
}
