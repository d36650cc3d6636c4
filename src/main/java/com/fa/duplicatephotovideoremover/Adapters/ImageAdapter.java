/*
 * Shows images in a RecyclerView, each row with a Glide thumbnail loaded from the file path, name,
 * size, label and a selection checkbox. Checkbox clicks set the selected flag on the Data objects
 * of the caller's own list, and each bind and click passes the positions of all selected items to
 * the ImagessList listener. changeSize removes items from that same list and refreshes every row.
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.AppHolder>{
    private static final String TAG = "ImageListAdapter";


    Context context;
    /**
     * Not copied, so selection flags and removals made here are visible to whoever built the
     * adapter.
     */
    List<Data> list;
    ArrayList<Integer> SelectedItems;
    ImagessList listener;


    public ImageAdapter(){}
    public ImageAdapter(Context context, List<Data> list, ImagessList listener) {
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
        // Glide decodes the file from its path asynchronously and fills the row's ImageView when
        // ready.
        Glide.with(context).load(app.getPath()).into(holder.icon);
        holder.size.setText(" Size: "+FilesSizeHelper.size(new File(app.getPath())));
        holder.checkBox.setChecked(app.isSelected());
        holder.checkBox.setTag(list.get(position));
        holder.status.setText(""+app.getLabel());
        // Rebinding any row reports the whole current selection again.
        Selected(list);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedItems = new ArrayList<Integer>();
                // The tag is the item last bound to this holder, so the click acts on the row
                // actually shown.
                Data item = (Data) holder.checkBox.getTag();
                item.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
                // Example: only item 4 selected gives [4]; none selected gives an empty list.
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
        // Uses Data's equals to find what to remove; notifyDataSetChanged rebinds the rows, which
        // also re-reports the selection.
        this.list.removeAll(arrayList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A NullPointerException, for instance from a null listener, is logged and the callback
     * skipped.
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
     * Gets zero-based positions of selected items in ascending order.
     */
    public interface ImagessList {
        void Selected(ArrayList<Integer> selectedItems);
    }

}
