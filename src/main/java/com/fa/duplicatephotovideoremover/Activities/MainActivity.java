package com.fa.duplicatephotovideoremover.Activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa.duplicatephotovideoremover.Adapters.TabLayoutAdapter;
import com.fa.duplicatephotovideoremover.Fragments.AudioFragment;
import com.fa.duplicatephotovideoremover.Fragments.PhotoFragment;
import com.fa.duplicatephotovideoremover.Fragments.VideoFragment;
import com.fa.duplicatephotovideoremover.R;
import com.google.android.material.tabs.TabLayout;

/**
 * mainActivity is landing page of file scanner it contains
 * three tabs: images, audios and videos.
 *
 * in Activity using viewpager implementing Tab Layout of different fragment.
 *
 *  Also included an alert dialog with frequently asked questions.
 */

public class MainActivity extends AppCompatActivity {

    /**
     * Used only as a log tag.
     */
    private static final String TAG = "MainActivity";

    TabLayout tabLayout;
    ViewPager viewPager;
    TextView totalSize;
    ImageView img_about;
    AlertDialog alertDialog;

    TabLayoutAdapter tabAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // find id's
        totalSize = findViewById(R.id.totalsize);
        viewPager = findViewById(R.id.tabviewPager);
        tabLayout = findViewById(R.id.tabLayout);
        img_about = findViewById(R.id.about_img);

        // Create an adapter that knows which fragment should be shown on each page
        tabAdapter = new TabLayoutAdapter(getSupportFragmentManager());

            // Tabs appear in the order the fragments are added, so "Images" is page 0, "Audio"
            // page 1 and "Videos" page 2.
            tabAdapter.addFragment(new PhotoFragment(), "Images");
            tabAdapter.addFragment(new AudioFragment(), "Audio");
            tabAdapter.addFragment(new VideoFragment(), "Videos");

        //set the viewPager adapter with tabLayoutAdapter
        viewPager.setAdapter(tabAdapter);
        // Tab titles come from the adapter's page titles, so this must run after the adapter is
        // set.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        img_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The FAQ dialog's window belongs to this activity, so it closes with it.
        if (alertDialog != null)
            alertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a new FAQ dialog on each call and keeps the latest one in alertDialog for the close
     * listener.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.frequesntly_asked_questions, null);
        TextView textView;
        textView = view.findViewById(R.id.close);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view);
        // Back and outside touches cannot close the dialog. Only the "close" view dismisses it.
        builder.setCancelable(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is assigned below, before show(), so it is set by the time a click
                // can reach this.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void setupTabIcons() {


    }
}
