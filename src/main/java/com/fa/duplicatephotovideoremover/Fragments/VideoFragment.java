package com.fa.duplicatephotovideoremover.Fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa.duplicatephotovideoremover.Activities.ScanningActivity;
import com.fa.duplicatephotovideoremover.Adapters.VideoListAdapter;
import com.fa.duplicatephotovideoremover.Helpers.ImagesAndFiles;
import com.fa.duplicatephotovideoremover.Models.Data;
import com.fa.duplicatephotovideoremover.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the scanned device videos in a two-column grid, lets the user select and delete them, and
 * opens the scanning screen for duplicates. PhotoFragment and AudioFragment do the same for images
 * and audio by overriding loadFiles(), newAdapter(), update(), kind() and scanType().
 */
public class VideoFragment extends Fragment implements  VideoListAdapter.VideosssList {
    private static final String TAG = "";
    private  View view;

    private RecyclerView recyclerView;
    private ArrayList<Data> arrayList;
    TextView totalSize;
    Button duplicatePictures;
    private  FloatingActionButton floatingActionButton;
   private  VideoListAdapter videoListAdapter;
    /**
     * Reloads the video list whenever a broadcast with the action "start" reaches the hosting
     * activity.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkForAsyn();

        }
    };

    ArrayList<Integer> selectedPositions;
    /** Set once the user denies the storage permission, so that a resume does not ask again. */
    private boolean denied;
    /**
     * Called by the adapter with the selected positions. The list is copied, so later changes to
     * the adapter's list do not affect selectedPositions. The delete button is shown only while at
     * least one position is selected.
     */
    @Override
    public void Selected(ArrayList<Integer> positions) {
        selectedPositions = new ArrayList<>();
        selectedPositions.addAll(positions);
        if(selectedPositions.size()>0)
            floatingActionButton.setVisibility(View.VISIBLE);
        else
            floatingActionButton.setVisibility(View.GONE);
        Log.d(TAG, "Selected: "+selectedPositions.size());
        for(Integer integer : selectedPositions)
            Log.d(TAG, "Selected: "+integer);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file, container, false);



        initiate();
        try {
            // Registered here and unregistered in onDestroy, so the receiver lives from view
            // creation until the fragment is destroyed. getActivity() can be null when the
            // fragment is detached, which is why the NullPointerException is caught.
            getActivity().registerReceiver(receiver,new IntentFilter("start"));

        }catch (NullPointerException e)
        {
            Log.d(TAG, "onCreateView: "+e);
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // selectedPositions stays null until the adapter reports a selection for the
                    // first time. A tap before that lands in the catch block and only logs.
                    try {
                        if(selectedPositions.size()>0)
                        {
                            DeleteDialog(selectedPositions.size(),selectedPositions);
                        }else
                        {
                            Toast.makeText(getActivity(), "Please select any " + kind() + " to Delete", Toast.LENGTH_SHORT).show();

                        }
                    }
                    catch (NullPointerException e)
                    {
                        Log.d(TAG, "onClick: "+e);
                    }
            }
        });



        return view;
    }

    private void initiate() {
        floatingActionButton = view.findViewById(R.id.delete);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));
        totalSize = view.findViewById(R.id.totalsize);
        duplicatePictures = view.findViewById(R.id.duplicatePictures);
        duplicatePictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the scanner only after at least one video has been loaded. arrayList is
                // set to a new empty list when each load starts, so it is not null once a load has
                // begun.
                if(arrayList.size()>0)
                {
                    Intent intent = new Intent(getActivity(), ScanningActivity.class);
                    // The "frag" extra ("videos", "pictures" or "audio") tells ScanningActivity
                    // which media type to scan.
                    intent.putExtra("frag", scanType());
                    startActivity(intent);

                }

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list on every resume, so files changed while the app was in the background
        // show up. This also retries the load after a permission prompt.
        checkForAsyn();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try
        {
            getActivity().unregisterReceiver(receiver);
        }catch (NullPointerException e)
        {
            Log.d(TAG, "onDestroy: "+e);
        }

    }


    /**
     * On API 23 and above, loading waits until write access to external storage is granted.
     * Otherwise both read and write access are requested with request code 1, unless the user has
     * denied them here before. Below API 23 the permissions are granted at install time, so the
     * list loads at once.
     */
    private void checkForAsyn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                new AsynVideoLoad().execute();
                Log.d(TAG, "write Permission ");
            } else if (!denied) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }

        } else {

            new AsynVideoLoad().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        switch (requestCode)
        {
            case 1:
                // A grant does nothing here. The list reloads through onResume once the permission
                // dialog closes. Only grantResults[0], the first requested permission, is checked.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){


                }
                else
                {
                    Toast.makeText(getActivity(), "Please Grant The Permission", Toast.LENGTH_SHORT).show();
                    denied = true;

                }
                break;
        }
    }

    /**
     * selected decides only the singular or plural wording. positions are indexes into arrayList
     * and must match the list the adapter is currently showing.
     */
    private void DeleteDialog(int selected,ArrayList<Integer> positions)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if(selected==1)
            builder.setMessage("Are you sure want to delete ( "+selected+") this " + kind());
        else
            builder.setMessage("Are you sure want to delete ( "+selected+") these " + kind() + "s");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ArrayList<Data> selectedItems = new ArrayList<>();
                for(Integer position : positions)
                {
                    // Each item is collected before its file is deleted, so the adapter can drop
                    // it even if the file was already gone or the delete failed.
                    selectedItems.add(arrayList.get(position));
                    File file = new File(arrayList.get(position).getPath());
                    if (file.exists()) {
                        boolean deleted = file.delete();
                        if(deleted)
                            Log.d(TAG, "onClick: "+deleted);
                    }

                }
                // The adapter is told which items to remove. Nothing stays selected, so the delete
                // button hides, even when no row is left to report that.
                update(selectedItems);
                Selected(new ArrayList<Integer>());
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.show();
    }
    protected void update(ArrayList<Data> selectedDatas)
    {
        videoListAdapter.changeSize(selectedDatas);
    }

    /** The files this tab lists, newest first. */
    protected ArrayList<Data> loadFiles() {
        return ImagesAndFiles.getImagesByBucketVideo(getActivity());
    }

    /** Builds this tab's adapter over the loaded list; update() removes deleted rows through it. */
    protected RecyclerView.Adapter<?> newAdapter(ArrayList<Data> list) {
        return videoListAdapter = new VideoListAdapter(getActivity(), list, this);
    }

    /** The word for one of this tab's files in its messages. */
    protected String kind() {
        return "Video";
    }

    /** The "frag" value that makes ScanningActivity scan this tab's kind. */
    protected String scanType() {
        return "videos";
    }
    public class AsynVideoLoad extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts each load with an empty list, so the duplicate button still sees a non-null
            // list while the background query runs.
            arrayList = new ArrayList<>();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // getActivity() may return null if the fragment detaches during the load. In that
                // case the exception is swallowed and the empty list from onPreExecute stays.
                arrayList = loadFiles();

            } catch (NullPointerException e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter is built on every load, so any earlier selection in the grid is
            // discarded.
            recyclerView.setAdapter(newAdapter(arrayList));
           // The delete button is shown whenever the list is non-empty, even before anything is
           // selected. Tapping it with no selection only shows a toast.
           if(arrayList.size()>0)
                floatingActionButton.setVisibility(View.VISIBLE);
            else
                floatingActionButton.setVisibility(View.GONE);

            // The duplicate button stays hidden until the first load finishes.
            duplicatePictures.setVisibility(View.VISIBLE);



        }
    }
}
