/*
 * Fills VideoFragment's hooks for images: loadFiles fetches them through
 * ImagesAndFiles.getImagesByBucket, newAdapter wraps the list in an ImageAdapter that calls back
 * into this fragment, and update hands a selection to that adapter; kind and scanType return the
 * words the tab puts in its messages and in the scan it opens.
 */
package com.fa.duplicatephotovideoremover.Fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.fa.duplicatephotovideoremover.Adapters.ImageAdapter;
import com.fa.duplicatephotovideoremover.Helpers.ImagesAndFiles;
import com.fa.duplicatephotovideoremover.Models.Data;

import java.util.ArrayList;

/**
 * The Images tab: lists the device's images, deletes the selected ones and opens the scan for
 * duplicate pictures.
 */
public class PhotoFragment extends VideoFragment implements ImageAdapter.ImagessList {
    /**
     * Null until newAdapter runs, so update needs the list built first.
     */
    private ImageAdapter imageAdapter;

    @Override
    protected ArrayList<Data> loadFiles() {
        return ImagesAndFiles.getImagesByBucket(getActivity());
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(ArrayList<Data> list) {
        return imageAdapter = new ImageAdapter(getActivity(), list, this);
    }

    @Override
    protected void update(ArrayList<Data> selectedDatas) {
        imageAdapter.changeSize(selectedDatas);
    }

    @Override
    protected String kind() {
        return "Picture";
    }

    @Override
    protected String scanType() {
        return "pictures";
    }
}
