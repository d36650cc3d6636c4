/*
 * Lists videos in a RecyclerView with a thumbnail Glide loads from the file path, plus name, size,
 * label and a checkbox. Checkbox clicks set the selected flag on Data objects in the caller's own
 * list, and both binding and clicking send the positions of every selected item to the
 * VideosssList listener. changeSize removes entries from that same list and rebinds all rows.
 */
package com.fa.duplicatephotovideoremover.Adapters;

import android.content.Context;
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.AppHolder>{
    private static final String TAG = "VideoListAdapter";
    Context context;
    /**
     * Held by reference; the items' selected flags are the selection state.
     */
    List<Data> list;
    ArrayList<Integer> SelectedItems;
    VideosssList listener;


    public VideoListAdapter() {
    }

    public VideoListAdapter(Context context, List<Data> list, VideosssList listener) {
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
        Glide.with(context).load(app.getPath()).into(holder.icon);
        holder.size.setText(" "+FilesSizeHelper.size(new File(app.getPath())));

        holder.checkBox.setChecked(app.isSelected());
        holder.checkBox.setTag(list.get(position));
        holder.status.setText(""+app.getLabel());
        // Reports the full selection on every bind, not only after clicks.
        Selected(list);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedItems = new ArrayList<Integer>();
                // The tag is the item currently bound to this holder, so the click updates that
                // row's object.
                Data item = (Data) holder.checkBox.getTag();
                item.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
                // Example: items 2 and 5 selected give [2, 5]; the list is rebuilt rather than
                // updated.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelected())
                        SelectedItems.add(i);
                }
                listener.Selected(SelectedItems);
            }
        });
    }

    public void changeSize(ArrayList<Data> arrayList) {
        // Uses Data's equals to find items to remove, then notifyDataSetChanged rebinds the rows
        // and re-reports the selection.
        this.list.removeAll(arrayList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A NullPointerException, for example from a null listener, is logged and no callback is sent.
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
            status =  itemView.findViewById(R.id.status);
            icon = itemView.findViewById(R.id.app_image);
            name =  itemView.findViewById(R.id.app_name);
            size =  itemView.findViewById(R.id.app_size);
            checkBox = itemView.findViewById(R.id.checkobox);
        }
    }
    /**
     * Positions are zero-based and ascending; an empty list means no selection.
     */
    public interface VideosssList {
        void Selected(ArrayList<Integer> selectedItems);
    }

}
