/*
 * Shows audio files in a RecyclerView, one row per Data item with name, size, label, a checkbox
 * and either the file's embedded cover art or an audio placeholder icon. The adapter holds the
 * caller's list itself, so checkbox clicks set selected flags on those Data objects and changeSize
 * removes entries from that same list. After every bind and every click it rescans the whole list
 * and passes the positions of all selected items to the ImagessList listener.
 */
package com.fa.duplicatephotovideoremover.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fa.duplicatephotovideoremover.Helpers.FilesSizeHelper;
import com.fa.duplicatephotovideoremover.Models.Data;
import com.fa.duplicatephotovideoremover.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class AdioAdapter extends RecyclerView.Adapter<AdioAdapter.AppHolder>{
    private static final String TAG = "AdioAdapter";


    Context context;
    /**
     * Held by reference, not copied; the items' selected flags are the only record of the
     * selection.
     */
    List<Data> list;
    ArrayList<Integer> SelectedItems;
    ImagessList listener;


    public AdioAdapter(){}
    public AdioAdapter(Context context, List<Data> list, ImagessList listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures_list, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, final int position) {
        Data app = list.get(position);
        holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.memory_selector_lower));
        holder.name.setText(app.getName());
        // The embedded picture is read from the file on every bind; null means there was none or
        // the file could not be read.
        Bitmap img = coverpicture(app.getPath());
        if (img != null) {
            Glide.with(context).load(img).into(holder.icon);
        } else {
            // The empty model gives Glide nothing to load, so the audio placeholder is what the
            // row shows.
            Glide.with(context).load("").placeholder(R.drawable.audio_file_icon).into(holder.icon);
        }

        holder.size.setText(" Size: "+FilesSizeHelper.size(new File(app.getPath())));
        holder.checkBox.setChecked(app.isSelected());
        holder.checkBox.setTag(list.get(position));
        holder.status.setText(""+app.getLabel());
        // Reports the current selection each time a row is bound, not only after clicks.
        Selected(list);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedItems = new ArrayList<Integer>();
                // The tag is the Data item last bound to this holder, so the click updates the
                // object the row currently shows.
                Data item = (Data) holder.checkBox.getTag();
                item.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
                // Example: with three items where 0 and 2 are selected, the listener receives [0,
                // 2].
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected()){
                        SelectedItems.add(i);
                    }
                }

                listener.Selected(SelectedItems);
            }
        });
    }


    public void changeSize(ArrayList<Data> arrayList) {
        // removeAll drops every element equal, by Data's equals, to one in arrayList;
        // notifyDataSetChanged then rebinds the rows, which also re-reports the selection.
        this.list.removeAll(arrayList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Same scan as the click handler; a NullPointerException, for example from a null listener or
     * list, is logged and no callback is made.
     */
    private void Selected(List<Data> list) {
        try {
            SelectedItems = new ArrayList<Integer>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    SelectedItems.add(i);
                }
            }
            listener.Selected(SelectedItems);
        }catch (NullPointerException e){
            Log.d(TAG, "Selected: "+e);

        }

    }

    class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name,status,size;
        CheckBox checkBox;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_image);
            name =  itemView.findViewById(R.id.app_name);
            status =  itemView.findViewById(R.id.status);
            size =  itemView.findViewById(R.id.app_size);
            checkBox = itemView.findViewById(R.id.checkobox);
        }
    }


    /**
     * Null when the file has no cover or the retriever cannot read it (missing, unreadable or
     * corrupt). A checked exception from release() propagates unchecked out of this method.
     */
    @SneakyThrows
    public Bitmap coverpicture(String path) {
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        byte[] coverBytes = null;
        Bitmap bitmapCoverImage = null;
        try {
            mdr.setDataSource(path);
            coverBytes = mdr.getEmbeddedPicture();
        } catch (RuntimeException e) {
            Log.d(TAG, "coverpicture: " + e);
        } finally {
            // In finally so the retriever's native resources are freed even when setDataSource
            // throws.
            mdr.release();
        }
        // decodeByteArray yields null for bytes that are not a decodable image, which the caller
        // treats like having no cover.
        if (coverBytes != null)
            bitmapCoverImage = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
        return bitmapCoverImage;
    }

    /**
     * Receives zero-based positions of selected items in ascending order; an empty list means
     * nothing is selected.
     */
    public interface ImagessList {
        void Selected(ArrayList<Integer> selectedItems);
    }



}
