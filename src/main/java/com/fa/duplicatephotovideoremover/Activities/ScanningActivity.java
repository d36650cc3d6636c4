/*
 * Finds files with identical content among the device's videos, pictures or audio and lets the
 * user delete the ones they pick. onCreate reads the "frag" extra, starts a loader task that fills
 * arrayList from ImagesAndFiles, then starts the matching scan task, both through
 * AsyncTask.execute, which on the default serial executor runs the loader's background work first.
 * The scan compares each unlabelled file with the others by content, relabels matched copies in
 * arrayList and appends Duplicate and Original rows to filterList, which ScanningAdapter displays.
 * A main-thread Handler advances the progress bar once per file. Checked rows come back through
 * Selected(), and the delete button removes those files after a confirmation dialog.
 */
package com.fa.duplicatephotovideoremover.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa.duplicatephotovideoremover.Adapters.ScanningAdapter;
import com.fa.duplicatephotovideoremover.Helpers.ImagesAndFiles;
import com.fa.duplicatephotovideoremover.Models.Data;
import com.fa.duplicatephotovideoremover.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * The adapter is given this activity in onCreate and reports checked rows to it through
 * Selected().
 */
public class ScanningActivity extends AppCompatActivity implements ScanningAdapter.ResultAdapterssList {

    private static final String TAG = "ResultActivity";
    private RecyclerView recyclerView;
    private ScanningAdapter resultAdapter;
    /**
     * All three scan tasks are built, but onCreate executes only the one matching type; the other
     * two stay PENDING, so the status checks and cancel calls below only affect the running one.
     */
    private asyDuplicatePic picturesScan;
    private asyDuplicateFiles filesScan;
    private asyDuplicateAudio audioscan;
    /**
     * Positions in filterList chosen by the user. Empty until Selected() is first called and again
     * after a deletion.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();

    private ImageView img;
    private TextView initial, tooltext, finalvalue, result, pauseResume;
    private ProgressBar progressBar;

    /**
     * Every item loaded for the chosen media type. The scan task reads it and overwrites matched
     * entries with copies labelled "scan", so those entries are skipped when the outer loop
     * reaches them.
     */
    private ArrayList<Data> arrayList;
    /**
     * Rows shown by the adapter: copies labelled Duplicate, each group followed by the file they
     * matched, labelled Original. It is only changed on the UI thread, through found().
     */
    private ArrayList<Data> filterList;

    private FloatingActionButton floatingActionButton;
    /**
     * Read from the "frag" extra: "videos" and "pictures" pick those scans, and any other value
     * falls back to audio.
     */
    private String type = null;

    /*
    Handler which updates the progressBar
     */
    private Handler handle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);


        //initlizing the object of asynsask
        audioscan = new asyDuplicateAudio();


        // initlizing the View's
        progressBar = findViewById(R.id.progressBar);
        img = findViewById(R.id.img_back);
        initial = findViewById(R.id.initial);
        finalvalue = findViewById(R.id.finalvalue);
        tooltext = findViewById(R.id.tooltext);
        pauseResume = findViewById(R.id.pauserresume);
        filterList = new ArrayList<>();
        result = findViewById(R.id.result);
        picturesScan = new asyDuplicatePic();
        filesScan = new asyDuplicateFiles();


        // type records the files we get from intent like videos,pictures and audios
        type = getIntent().getStringExtra("frag");

        // The extra must be present, since equals is called on type directly.
        if (type.equals("videos")) {
            // The loader runs first. Both it and the scan task below use execute(), which queues
            // them on AsyncTask's single serial executor, so arrayList is filled before the scan's
            // doInBackground reads it.
            loadVideos load = new loadVideos();
            load.execute();

        } else if (type.equals("pictures")) {
            loadPictures load = new loadPictures();
            load.execute();

        } else {
            loadAudios load = new loadAudios();
            load.execute();
        }

        // when user clicks back button: ask before leaving
        // if scanning is running, otherwise move back.
        img.setOnClickListener(new View.OnClickListener() {
            // Only the executed scan can be RUNNING. Once it has finished or been stopped,
            // finish() closes the screen without asking.
            @Override
            public void onClick(View v) {
                // checking the status of asysc task
                if (filesScan.getStatus().equals(AsyncTask.Status.RUNNING) || picturesScan.getStatus().equals(AsyncTask.Status.RUNNING) || audioscan.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });
        /*
            Handler which updates our progressbar
         */
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The Handler is created on the main thread, so this runs there. One message is
                // sent per outer scan iteration, so the bar reaches the max set by the loader,
                // arrayList.size(), when the last file is done.
                progressBar.incrementProgressBy(1);
            }
        };


        /// now checking the type so when execute call to your background
        if (type.equals("videos")) {
            // The scan is started only after handle is assigned, because its background loop sends
            // a message to handle for every file.
            filesScan.execute();
        } else if (type.equals("pictures")) {
            picturesScan.execute();
        } else {
            audioscan.execute();
        }


        // initlizing the recycler veiw and floating action button
        floatingActionButton = findViewById(R.id.delete);

        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        /**
         passing our array list to recycler veiw
         */
        resultAdapter = new ScanningAdapter(getApplicationContext(), filterList, this, type);


        /*
        Set adapter to Rcyclerview of resultShowingAdapter
         */
        recyclerView.setAdapter(resultAdapter);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // checking size of selected files
                    if (selectedPositions.size() > 0) {
                        // size is passed separately only to choose between the singular and plural
                        // wording of the dialog.
                        DeleteDialog(selectedPositions.size(), selectedPositions);
                    } else {
                        Toast.makeText(ScanningActivity.this, "Please select any File to Delete", Toast.LENGTH_SHORT).show();
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "onClick: " + e);
                }
            }
        });


        pauseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loop stops at its next isCancelled() check. onCancelled then runs instead of
                // onPostExecute, so "Scanning completed" is never set and tooltext keeps "Scanning
                // Stop". Cancelling the two tasks that never ran only marks them cancelled.
                filesScan.cancel(true);
                picturesScan.cancel(true);
                audioscan.cancel(true);
                tooltext.setText("Scanning Stop");
                pauseResume.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Selected method update the selected array list for
     * deletion, so when click a check box this method called
     *
     * @param positions
     */

    @Override
    public void Selected(final ArrayList<Integer> positions) {
        // Replaces the previous selection with a fresh copy, so later changes to the adapter's
        // list do not affect selectedPositions.
        selectedPositions = new ArrayList<>();

        // Each position is used as an index into filterList by the log line below and later by
        // DeleteDialog, so positions must be within the list's current size.
        for (Integer integer : positions) {
            selectedPositions.add(integer);
            /*
            List of selected files to be deleted...
             */
            Log.d(TAG, "Selected: " + filterList.get(integer).getName());
            Log.d(TAG, "Selected: " + integer);
        }
    }


    /**
     * DeletdeDialog show alert box or pop for asking to user
     * that he want to delete selected files fot that case
     * after clicking delete button this method called
     *
     * @param size
     * @param list
     */

    private void DeleteDialog(final int size, final ArrayList<Integer> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this);
        if (size == 1) {
            // size is at least 1 here because the caller only opens this dialog when
            // selectedPositions is not empty.
            builder.setMessage("Are you sure want to delete ( " + size + ") this File");

        } else {
            builder.setMessage("Are you sure want to delete ( " + size + ") these File");

        }
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Collects the Data rows at the chosen positions whether or not their file was
                // actually removed. A missing file or a failed delete is passed over without
                // telling the user, and the row is still handed to the adapter's changeSize.
                final ArrayList<Data> deleted = new ArrayList<>();
                for (Integer integer : list) {
                    deleted.add(filterList.get(integer));
                    File file = new File(filterList.get(integer).getPath());
                    if (file.exists()) {
                        if (file.delete()) {
                            Log.d(TAG, "onClick: success" + integer);
                        }
                    }
                }
                //after deleting pass the deleted files to the adapter and notify others
                update(deleted);
                // The deleted rows are gone and the rest are unchecked, so nothing stays selected.
                selectedPositions = new ArrayList<>();
                // Broadcasts an Intent with action "start" after the list change, for any receiver
                // registered for that action.
                Intent intent = new Intent("start");
                sendBroadcast(intent);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        builder.show();
    }


    // updated array list after deletion of files
    private void update(ArrayList<Data> a) {
        resultAdapter.changeSize(a);

    }


    /** A scan still running for this screen, as when it is rotated, stops with it. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        filesScan.cancel(true);
        picturesScan.cancel(true);
        audioscan.cancel(true);
    }

    /** Adds a result to filterList on the UI thread, where the adapter reads the list. */
    private void found(final Data data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread posts from the scan thread in call order. Each Duplicate row
                // therefore lands before its Original row, and every row from one iteration lands
                // before that iteration's notifyDataSetChanged.
                filterList.add(data);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow in onCreate: ask only while the scan is running.
        if (filesScan.getStatus().equals(AsyncTask.Status.RUNNING) || picturesScan.getStatus().equals(AsyncTask.Status.RUNNING) || audioscan.getStatus().equals(AsyncTask.Status.RUNNING)) {
            showBackDialog();
        } else {
            finish();
        }
    }

    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanningActivity.this);

        builder.setMessage("Scanning in process, are you sure want to exit.");

        // Yes cancels the scan before closing so its loop ends at the next cancellation check; No
        // leaves the scan running and the screen open.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                filesScan.cancel(true);
                picturesScan.cancel(true);
                audioscan.cancel(true);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        builder.show();
    }


    /**
     * loadAudios go in background and get all audio items
     * on post execute insert values on text views...
     */
    private class loadAudios extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces arrayList on the background thread. onPostExecute then sets the progress
            // bar's max to one step per loaded file.
            arrayList = ImagesAndFiles.getAudioFiles(ScanningActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setMax(arrayList.size());
            finalvalue.setText("Total Audio: " + arrayList.size());
        }
    }


    /**
     * loadVideos go in background and get all video items
     * on post execute insert values on text views...
     */
    private class loadVideos extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            // Same as loadAudios, but loads video items and labels the total as videos.
            arrayList = ImagesAndFiles.getImagesByBucketVideo(ScanningActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setMax(arrayList.size());
            finalvalue.setText("Total videos: " + arrayList.size());
        }
    }


    /**
     * loadPictures go in background and get all picture items
     * on post execute insert values on text views...
     */
    private class loadPictures extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            // Same as loadAudios, but loads picture items and labels the total as pictures.
            arrayList = ImagesAndFiles.getImagesByBucket(ScanningActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setMax(arrayList.size());
            finalvalue.setText("Total Pictures: " + arrayList.size());
        }
    }


    /**
     * scanning the video files
     */
    private class asyDuplicateFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //show pauseResume button
            pauseResume.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // isCancelled() is only tested here, so a stop request takes effect between files,
                // never partway through one file's comparisons.
                for (int i = 0; i < arrayList.size() && !isCancelled(); i++) {
                    Log.d(TAG, "doInBackground: " + i);
                    // send message after each complete scanning one item
                    handle.sendMessage(handle.obtainMessage());
                    // Records whether file i equalled any other file, which decides whether i is
                    // added as an Original.
                    boolean matched = false;
                    for (int j = 0; j < arrayList.size(); j++) {
                        // Entries sharing a path are never compared, so a path listed twice is not
                        // reported as its own copy. j is not filtered by label, so each unlabelled
                        // i is compared with every other entry. For example, 100 files with no
                        // duplicates cost 9,900 content comparisons.
                        if (!arrayList.get(j).getPath().equals(arrayList.get(i).getPath()) && !arrayList.get(i).getLabel().equals("Duplicate"))
                            if (!arrayList.get(i).getLabel().equals("scan")) {
                                File file1 = new File(arrayList.get(i).getPath());
                                File file2 = new File(arrayList.get(j).getPath());
                                try {
                                    // contentEquals decides by content, not by name or date; files
                                    // of different length are rejected without comparing bytes.
                                    if (FileUtils.contentEquals(file1, file2)) {
                                        // The Duplicate row for j is queued before arrayList is
                                        // changed. It keeps j's path, name and type, with both
                                        // flags false.
                                        found(new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                        arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                        // Runs after the previous set, so entry j
                                        // ends with the "scan" label. Example: for A, B, C with A
                                        // equal to C, i=0 adds C as Duplicate, then A as Original,
                                        // and i=2 is skipped.
                                        arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "scan", false, false));
                                        matched = true;
                                    }
                                } catch (IOException e) {
                                    // A file that cannot be read is left unmatched, and the inner
                                    // loop goes on to the next j.
                                    e.printStackTrace();
                                }
                            }
                    }

                    // The Original is the first file of its group, the one with the lowest index.
                    // Only one row is added per i, however many copies it had.
                    if (matched) {
                        // record all values in filter list
                        found(new Data(arrayList.get(i).getPath(), arrayList.get(i).getName(), arrayList.get(i).getType(), "Original", false, false));
                    }
                    //updating the initial text after each file scanning
                    final int finalI = i + 1;

                    // finalI is i + 1, a 1-based count captured for the Runnable; after index 0
                    // the label reads "Scanned :1 videos".
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            initial.setText("Scanned :" + finalI + " " + type);
                            // Posted after this iteration's found() calls, so the adapter sees
                            // their rows when it refreshes.
                            resultAdapter.notifyDataSetChanged();
                        }
                    });


                }


            } catch (NullPointerException e) {
                // A null list, path or label ends the loop early. The task then returns normally,
                // so onPostExecute still reports completion.
                Log.d(TAG, "doInBackground: " + e);
            }


            return null;
        }

        /**
         * after scanning completed we setting the  text views and visibility
         * of with each actions
         * @param aVoid
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pauseResume.setVisibility(View.GONE);
            tooltext.setText("Scanning completed");
            // onPostExecute only runs if the task was not cancelled. Every found() post was queued
            // earlier on the same main thread, so an empty filterList here means no duplicates
            // were found.
            if (filterList.size() == 0) {
                result.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }


    /**
     * scanning the duplicate audios
     */
    private class asyDuplicateAudio extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pauseResume.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Same content scan as asyDuplicateFiles, with the progress label fixed to Audios.
                for (int i = 0; i < arrayList.size() && !isCancelled(); i++) {
                    Log.d(TAG, "doInBackground: " + i);
                    handle.sendMessage(handle.obtainMessage());
                    boolean matched = false;
                    for (int j = 0; j < arrayList.size(); j++) {
                        if (!arrayList.get(j).getPath().equals(arrayList.get(i).getPath()) && !arrayList.get(i).getLabel().equals("Duplicate"))
                            if (!arrayList.get(i).getLabel().equals("scan")) {
                                File file1 = new File(arrayList.get(i).getPath());
                                File file2 = new File(arrayList.get(j).getPath());
                                try {
                                    if (FileUtils.contentEquals(file1, file2)) {
                                        found(new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                        arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                        // The second set overwrites the first, so entry j ends
                                        // with the "scan" label and is skipped when i reaches it.
                                        arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "scan", false, false));
                                        matched = true;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                    }

                    // Adds the first file of the group as Original after its copies, once per i.
                    if (matched) {
                        found(new Data(arrayList.get(i).getPath(), arrayList.get(i).getName(), arrayList.get(i).getType(), "Original", false, false));
                    }
                    // 1-based count for the label; after index 0 it reads "Scanned :1 Audios".
                    final int finalI = i + 1;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            initial.setText("Scanned :" + finalI + " Audios");
                            resultAdapter.notifyDataSetChanged();
                        }
                    });


                }


            } catch (NullPointerException e) {
                // Ends the loop early; the task still completes normally, so onPostExecute runs.
                Log.d(TAG, "doInBackground: " + e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pauseResume.setVisibility(View.GONE);
            tooltext.setText("Scanning completed");
            // All found() posts were queued before this, so an empty list means no duplicates.
            if (filterList.size() == 0) {
                result.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }


    /**
     * scanning the Images files
     */
    private class asyDuplicatePic extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pauseResume.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Same content scan as asyDuplicateFiles, with the progress label fixed to
                // Pictures.
                for (int i = 0; i < arrayList.size() && !isCancelled(); i++) {
                    // Checks cancellation again before any work for this index, including the
                    // progress message.
                    if (!isCancelled()) {
                        Log.d(TAG, "doInBackground: " + i);
                        handle.sendMessage(handle.obtainMessage());
                        boolean matched = false;
                        for (int j = 0; j < arrayList.size(); j++) {
                            if (!arrayList.get(j).getPath().equals(arrayList.get(i).getPath()) && !arrayList.get(i).getLabel().equals("Duplicate"))
                                if (!arrayList.get(i).getLabel().equals("scan")) {
                                    File file1 = new File(arrayList.get(i).getPath());
                                    File file2 = new File(arrayList.get(j).getPath());
                                    try {
                                        if (FileUtils.contentEquals(file1, file2)) {
                                            found(new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                            arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "Duplicate", false, false));
                                            // Entry j ends labelled "scan", so when the outer loop
                                            // reaches it no comparisons are made.
                                            arrayList.set(j, new Data(arrayList.get(j).getPath(), arrayList.get(j).getName(), arrayList.get(j).getType(), "scan", false, false));
                                            matched = true;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                        }

                        if (matched) {
                            // Adds the group's first file as Original, after its Duplicate rows.
                            found(new Data(arrayList.get(i).getPath(), arrayList.get(i).getName(), arrayList.get(i).getType(), "Original", false, false));
                        }
                        final int finalI = i + 1;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Shows a 1-based count, e.g. "Scanned :1 Pictures" after index 0,
                                // then refreshes the list with this iteration's rows.
                                initial.setText("Scanned :" + finalI + " Pictures");
                                resultAdapter.notifyDataSetChanged();
                            }
                        });
                    }


                }
            } catch (NullPointerException e) {
                // Ends the loop early; onPostExecute still runs because the task was not
                // cancelled.
                Log.d(TAG, "doInBackground: " + e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pauseResume.setVisibility(View.GONE);
            tooltext.setText("Scanning completed");
            // filterList is complete by now, so an empty list shows the no-result view.
            if (filterList.size() == 0) {
                result.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }


}
