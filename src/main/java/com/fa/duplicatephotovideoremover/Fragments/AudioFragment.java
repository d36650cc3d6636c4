package com.fa.duplicatephotovideoremover.Fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.fa.duplicatephotovideoremover.Adapters.AdioAdapter;
import com.fa.duplicatephotovideoremover.Helpers.ImagesAndFiles;
import com.fa.duplicatephotovideoremover.Models.Data;

import java.util.ArrayList;

/**
 * The Audio tab: lists the device's audio files with their cover art, deletes the selected ones
 * and opens the scan for duplicate audio.
 */
public class AudioFragment extends VideoFragment implements AdioAdapter.ImagessList {
    private AdioAdapter audioAdapter;

    @Override
    protected ArrayList<Data> loadFiles() {
        return ImagesAndFiles.getAudioFiles(getActivity());
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(ArrayList<Data> list) {
        // Kept for update(), which relies on this having run first because audioAdapter is only
        // assigned here.
        return audioAdapter = new AdioAdapter(getActivity(), list, this);
    }

    @Override
    protected void update(ArrayList<Data> selectedDatas) {
        audioAdapter.changeSize(selectedDatas);
    }

    @Override
    protected String kind() {
        // The word used in the tab's delete dialog and toast, for example "this Audio" or "these
        // Audios".
        return "Audio";
    }

    @Override
    protected String scanType() {
        // The "frag" extra given to ScanningActivity by the duplicates button; it must match the
        // value that ScanningActivity expects for audio.
        return "audio";
    }
}
