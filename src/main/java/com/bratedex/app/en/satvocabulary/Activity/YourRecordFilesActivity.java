/*
 * Shows the audio recordings found in the app's record directory, newest first, each with its
 * modification time and a readable size. From this list the user can play a recording in an
 * external audio app, delete several through a contextual action bar, or delete everything after a
 * confirmation dialog. onCreate does all the setup: it picks the theme, resolves the directory,
 * sorts the files, builds one RecordItem per file and attaches the adapter before any listener can
 * run. Deletions go through the adapter, while taps look up the item list built in onCreate.
 */
package com.bratedex.app.en.satvocabulary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.bratedex.app.en.satvocabulary.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import app.review.adapter.RecordListAdapter;

import model.RecordItem;

import util.Constants;
import util.ConfigChangeHelper;
import util.AudioFileUtil;
import util.AudioFileFilter;

/**
 * The "theme_preference_updated" setting picks both the screen layout and the row layout that is
 * passed to the adapter, so the yellow and blue variants stay paired.
 */
public class YourRecordFilesActivity extends Activity implements View.OnClickListener {

    ListView recordList;
    /**
     * Filled once in onCreate and sorted in place; it is not re-read after deletions.
     */
    File[] recordFiles;
    /**
     * Holds one entry per file, in the same newest-first order as recordFiles, so a list position
     * maps straight to a file name.
     */
    private ArrayList<RecordItem> recordItems;
    public RecordListAdapter recordAdapter;
    Context context;
    ImageButton backButton;
    ImageButton deleteAllButton;
    String themeValue;

    /**
     * Holds the constant only until onCreate replaces it with AudioFileUtil.getRecordDir; the
     * delete-all dialog and item taps both build their paths from this field.
     */
    String recordDir = Constants.RECORD_DIR;
    // newest files first
    Comparator<File> byModifiedComparator = new Comparator<File>() {

        // Sorts in descending modification time by comparing explicitly instead of subtracting the
        // long timestamps, so no narrowing to int is needed; for times 2000 and 1000 it returns
        // -1, putting the 2000 file first.
        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonTop_back) {
            finish();
        }
        // delete all record files
        else if (id == R.id.buttonTopRight4) {
            // Nothing is deleted until the user confirms; the negative button only closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Delete All Record files")
                    .setMessage("Are you sure you want to delete ALL record file?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File dir = new File(recordDir);
                                if (dir.isDirectory()) {
                                    // Uses an unfiltered listing, so every entry in the directory
                                    // is passed to delete(), not only those AudioFileFilter
                                    // accepts; if list() returns null the loop throws and the
                                    // catch below logs it before the adapter is cleared.
                                    String[] children = dir.list();
                                    for (int i = 0; i < children.length; i++) {
                                        new File(dir, children[i]).delete();
                                    }
                                }
                                // The adapter is emptied whether or not each delete() succeeded.
                                recordAdapter.clear();
                                recordAdapter.notifyDataSetChanged();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Any value other than "2", including the default "1", gives the blue theme.
        themeValue = sharedPreferences.getString("theme_preference_updated", "1");

        if (themeValue.equals("2")) {
            // setTheme must come before setContentView so the inflated layout resolves the chosen
            // theme's attributes.
            setTheme(R.style.YellowAppTheme);
            setContentView(R.layout.your_record_files_yellow);
        } else {
            setTheme(R.style.BlueAppTheme);
            setContentView(R.layout.your_record_files);
        }
        // Any exception in setup is swallowed silently, leaving the screen partly wired; a missing
        // or unreadable directory lists no files.
        try {
            context = this;
            recordDir = AudioFileUtil.getRecordDir(this).toString();



            ImageButton menuButton = (ImageButton) findViewById(R.id.buttonTop_menu);
            ImageButton listButton = (ImageButton) findViewById(R.id.buttonTop_listing);

            deleteAllButton = (ImageButton) findViewById(R.id.buttonTopRight4);
            backButton = (ImageButton) findViewById(R.id.buttonTop_back);
            backButton.setOnClickListener(this);
            deleteAllButton.setOnClickListener(this);

            // This screen reuses a shared top bar, hiding the menu and listing buttons and showing
            // only back and delete-all.
            menuButton.setVisibility(View.GONE);
            listButton.setVisibility(View.GONE);
            deleteAllButton.setVisibility(View.VISIBLE);
            TextView headText = (TextView) findViewById(R.id.head_text);
            headText.setVisibility(View.VISIBLE);

            recordList = (ListView) findViewById(R.id.listViewRecordFiles);
            // listFiles returns null when the directory is missing or unreadable, which the next
            // check turns into an empty array.
            recordFiles = (new File(recordDir)).listFiles(new AudioFileFilter());
            if (recordFiles == null)
                recordFiles = new File[0];
            recordItems = new ArrayList<>();

            if (themeValue.equals("2")) {
                recordAdapter = new RecordListAdapter(this, R.layout.single_record_item_yellow, recordItems);
            } else {
                recordAdapter = new RecordListAdapter(this, R.layout.single_record_item, recordItems);
            }
            recordList.setAdapter(recordAdapter);

            // Sorting happens before the items are built, so list order and the position-to-file
            // mapping are both newest-first.
            Arrays.sort(recordFiles, byModifiedComparator);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            for (int i = 0; i < recordFiles.length; i++) {
                Date lastModDate = new Date(recordFiles[i].lastModified());
                // Formats in the device's default time zone, for example "05/03/2024 14:07:09"
                // style day-first output.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String formattedDate = dateFormat.format(lastModDate);
                String fileSize;
                float fileSizeFloat;
                // convert the file size in bytes to a readable KB or MB string
                fileSizeFloat = recordFiles[i].length();
                // Sizes under 1048576 bytes (1 MB) are shown in KB, so 512000 bytes gives "500.00
                // KB"; 3145728 bytes reaches the else branch and gives "3.00 MB".
                if (fileSizeFloat < 1048576) {
                    fileSize = decimalFormat.format(fileSizeFloat / 1024) + " KB";
                } else {
                    fileSize = decimalFormat.format(fileSizeFloat / (1024 * 1024)) + " MB";
                }

                recordItems.add(new RecordItem(recordFiles[i].getName(), formattedDate, fileSize));
            }

            View empty = findViewById(android.R.id.empty);
            recordList.setEmptyView(empty);

            // In modal multiple-choice mode a long press starts the action mode below, while a
            // plain tap still reaches the item click listener.
            recordList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri output;

                        // Rebuilds the path from the directory and the stored name, because
                        // RecordItem carries only the name, date and size strings.
                        File file = new File(recordDir + "/" + recordItems.get(position).getFileName());

                        // use file provider instead of a file Uri on API 24+
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            output = FileProvider.getUriForFile(context, "com.bratedex.app.satvocabulary.fileProvider", file);
                        } else {
                            output = Uri.fromFile(file);
                        }
                        // The wildcard type lets any installed audio player offer to open the
                        // file.
                        intent.setDataAndType(output, "audio/*");

                        startActivity(intent);

                    } catch (Exception e) {
                        // For example, with no app able to play audio, startActivity throws
                        // ActivityNotFoundException and it is only logged here.
                        e.printStackTrace();
                    }
                }
            });
            recordList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // update the title in the CAB
                    mode.setTitle(recordList.getCheckedItemCount() + " Selected");
                    // toggle the item's selection in the adapter
                    recordAdapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Respond to clicks on the actions in the CAB
                    switch (item.getItemId()) {
                        case R.id.delete_record_item:
                            SparseBooleanArray selected = recordAdapter.getSelectedIds();
                            // SparseBooleanArray keys are positions in ascending order, so walking
                            // from the end removes the highest positions first and the lower
                            // positions still to be processed are not shifted by earlier removals.
                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    RecordItem selectedItem = recordAdapter.getItem(selected.keyAt(i));
                                    // Resolves the directory again instead of using recordDir,
                                    // then removes the row only if the file existed and delete()
                                    // returned true, so a failed delete leaves its row visible.
                                    File toDeleteFile = new File(AudioFileUtil.getRecordDir(context).toString() + "/" + selectedItem.getFileName());
                                    if (toDeleteFile.exists()) {
                                        if (toDeleteFile.delete()) {
                                            recordAdapter.removeItem(selectedItem);
                                        }
                                    }
                                }
                            }

                            mode.finish(); // Action picked, so close the CAB
                            return true;

                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Inflate the menu for the CAB
                    MenuInflater inflater = mode.getMenuInflater();
                    // Returning true is required for the action mode to start at all.
                    inflater.inflate(R.menu.action_mode_menu, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // clear the adapter's selection when the CAB is removed
                    recordAdapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed.
                    return false;
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are handed to the shared ConfigChangeHelper rather than recreating
        // this screen.
        ConfigChangeHelper.getInstance().onConfigChanged(this);
        ConfigChangeHelper.getInstance().refresh(this);
    }

}
