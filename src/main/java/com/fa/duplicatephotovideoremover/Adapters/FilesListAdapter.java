/*
 * Lists documents in a RecyclerView with name, size, label, a checkbox and an icon picked from the
 * item's MIME type. The adapter works on the caller's list itself: checkbox clicks set selected
 * flags on its Data objects and changeSize removes entries from it. Each bind and each click
 * rescans the list and hands the positions of all selected items to the FilesssList listener.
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

import com.fa.duplicatephotovideoremover.Helpers.FilesSizeHelper;
import com.fa.duplicatephotovideoremover.Models.Data;
import com.fa.duplicatephotovideoremover.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.AppHolder> {
    private static final String TAG = "FilesAdapter";
    Context context;
    /**
     * Same list object the caller passed in; the items' selected flags are the only record of the
     * selection.
     */
    List<Data> list;
    ArrayList<Integer> SelectedItems;
    FilesssList listener;


    public FilesListAdapter() {
    }

    public FilesListAdapter(Context context, List<Data> list,FilesssList listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, final int position) {
        Data app = list.get(position);
        holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.memory_selector_lower));
        holder.name.setText(app.getName());
        holder.size.setText(" "+FilesSizeHelper.size(new File(app.getPath())));
        // Matching is exact string equality, so only these four types get their own icon; any
        // other type, such as "image/png", falls to the default icon.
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
    Log.d(TAG, "onBindViewHolder: "+app.getType());
        holder.checkBox.setChecked(app.isSelected());
        // The tag links the holder to the Data item it shows, so the click below updates that
        // object.
        holder.checkBox.setTag(list.get(position));
        holder.status.setText(""+app.getLabel());
        // Re-sends the selection on every bind, so the listener hears it again whenever rows
        // scroll into view or the list is refreshed.
        Selected(list);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedItems = new ArrayList<Integer>();
                Data item = (Data) holder.checkBox.getTag();
                item.setSelected(holder.checkBox.isChecked());
                list.get(position).setSelected(holder.checkBox.isChecked());
                // Example: items 1 and 3 selected in a five-item list produce [1, 3].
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
        // Removes every element equal, by Data's equals, to one in arrayList, then rebinds all
        // rows.
        this.list.removeAll(arrayList);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A NullPointerException here, such as from a null listener, is swallowed without a log and no
     * callback is made.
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

        }

    }



    class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name,size,status;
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
     * Receives zero-based, ascending positions of the selected items.
     */
    public interface FilesssList {
        void Selected(ArrayList<Integer> selectedItems);
    }

}
