/*
 * Shows scan results in a RecyclerView: each row gives a file's name, full path, label, a checkbox
 * and an icon whose source depends on the check string given at construction. "files" picks a
 * drawable by MIME type, "audio" uses the file's embedded cover art or a placeholder, and any
 * other value lets Glide load the path as an image. Binding does not report the selection; only
 * checkbox clicks send the positions of all selected items to the ResultAdapterssList listener.
 * Selection flags and removals via changeSize act on the caller's own list.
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
import com.fa.duplicatephotovideoremover.Models.Data;
import com.fa.duplicatephotovideoremover.R;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class ScanningAdapter extends RecyclerView.Adapter<ScanningAdapter.AppHolder>{
    private static final String TAG = "ResultAdapter";
    Context context;
    List<Data> list;
    ArrayList<Integer> SelectedItems;
    ResultAdapterssList listener;
    /**
     * Chooses the icon branch in onBindViewHolder; it is compared with equals, so it must not be
     * null.
     */
    String check;


    public ScanningAdapter() {
    }

    public ScanningAdapter(Context context, List<Data> list, ResultAdapterssList listener,String check) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        this.check = check;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_layout, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, final int position) {
        Data app = list.get(position);
        holder.name.setText(app.getName());
        // The size view holds the full path here rather than a file size.
        holder.size.setText(app.getPath());
        Log.d(TAG, "onBindViewHolder: "+position+"==="+app.getLabel());

        if (check.equals("files")){
            // Exact MIME matches only; other types get the generic file icon.
            switch (app.getType()) {
                case "text/plain":
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_txt_));
                    break;
                case "application/pdf":
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf));
                    break;
                case "application/vnd.ms-excel":
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_xlsx_file_format_extension));
                    break;
                case "application/msword":
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_word));
                    break;
                default:
                    holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_txt_file));
                    break;
            }
        }else if(check.equals("audio")){
            // The cover is read from the file on every bind; null means no picture or an
            // unreadable file.
            Bitmap img = coverpicture(app.getPath());
            if (img != null) {
                Glide.with(context).load(img).into(holder.icon);
            } else {
                // The empty model gives Glide nothing to load, so the placeholder icon shows.
                Glide.with(context).load("").placeholder(R.drawable.audio_file_icon).into(holder.icon);
            }
        }else {
            Glide.with(context).load(app.getPath()).into(holder.icon);
        }


        holder.checkBox.setChecked(app.isSelected());
        holder.checkBox.setTag(list.get(position));
        holder.status.setText(""+app.getLabel());
        // Only ever sets VISIBLE; the block after the click listener decides the final state for
        // both cases.
        if (!app.getLabel().equals("Original")){
            holder.txtvisible.setVisibility(View.VISIBLE);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedItems = new ArrayList<Integer>();
                // The tag holds the item bound to this holder, so the click updates that object.
                Data item = (Data) holder.checkBox.getTag();
                item.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
                // Example: positions 0 and 1 selected out of four give [0, 1].
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected())
                        SelectedItems.add(i);
                }
                listener.Selected(SelectedItems);
            }
        });

        // Sets both states so a recycled holder never keeps an old value; trace: "Duplicate" ends
        // GONE even though the earlier check made it VISIBLE, while "Original" or any other label
        // ends VISIBLE.
        if (!list.get(position).getLabel().equals("Duplicate")){
            holder.txtvisible.setVisibility(View.VISIBLE);
        }else {
            holder.txtvisible.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void changeSize(ArrayList<Data> arrayList) {
        // Removes items equal, by Data's equals, to any in arrayList, then rebinds every row.
        this.list.removeAll(arrayList);
        notifyDataSetChanged();
    }
    /**
     * Has no NullPointerException handling, so a null listener throws to the caller.
     */
    private void Selected(List<Data> list) {
        SelectedItems = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                SelectedItems.add(i);
            }
        }
        listener.Selected(SelectedItems);
    }

    class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name,status,size;
        CheckBox checkBox;
        TextView txtvisible;

        AppHolder(View itemView) {
            super(itemView);
            status =  itemView.findViewById(R.id.status);
            icon = itemView.findViewById(R.id.app_image);
            name =  itemView.findViewById(R.id.app_name);
            size =  itemView.findViewById(R.id.app_size);
            checkBox = itemView.findViewById(R.id.checkobox);
            txtvisible = itemView.findViewById(R.id.lbVisible);
        }
    }
    public interface ResultAdapterssList {
        void Selected(ArrayList<Integer> selectedItems);
    }

    /**
     * Null when there is no embedded picture or the retriever cannot read the file; a checked
     * exception from release() escapes unchecked.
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
            // Released in finally so native resources are freed even if setDataSource throws.
            mdr.release();
        }
        // decodeByteArray returns null for bytes it cannot decode, which callers treat as no
        // cover.
        if (coverBytes != null)
            bitmapCoverImage = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.length);
        return bitmapCoverImage;
    }

}
