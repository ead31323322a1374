/*
 * Binds a list of FolderItem objects to RecyclerView rows that show each folder's name and its
 * video count. onCreateViewHolder inflates a folder_item row, and onBindViewHolder fills it.
 * Unless the position is marked in selectedPositions, onBindViewHolder also attaches a tap handler
 * that opens VideoFragment for that folder's path and name. The list passed to the constructor is
 * held by reference and must stay non-null, since getItemCount reads its size.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter {
    public Context context;
    private List<FolderItem> folders;
    /**
     * Keyed by adapter position; a position with no entry reads as false, so its row gets the tap
     * and long-press handlers.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    static final class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        RelativeLayout layout;
        TextView nameView;

        FolderViewHolder(View view) {
            super(view);
            this.layout = view.findViewById(R.id.folder_item_layout);
            this.nameView = view.findViewById(R.id.tv_folder_name);
            this.countView = view.findViewById(R.id.tv_total_videos);
        }
    }

    public FolderAdapter(Context context, List<FolderItem> list) {
        this.context = context;
        this.folders = list;
    }

    @Override
    public final int getItemCount() {
        return this.folders.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself later.
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.folder_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        final FolderItem folderItem = this.folders.get(position);
        viewHolder.nameView.setText(folderItem.folderName);
        // The label string is joined directly to the count, so a folder with 12 videos shows the
        // label followed by 12.
        viewHolder.countView.setText(this.context.getString(R.string.total_videos) + folderItem.videoCount);
        if (!this.selectedPositions.get(position, false)) {
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // VideoFragment.onCreate reads these extras: key "folder" makes it query
                    // MediaStore for the videos directly inside folder_path, and it uses
                    // folder_name as the title.
                    Intent intent = new Intent(FolderAdapter.this.context, VideoFragment.class);
                    intent.putExtra("key", "folder");
                    intent.putExtra("folder_path", folderItem.folderPath);
                    intent.putExtra("folder_name", folderItem.folderName);
                    Log.d("folder_path", folderItem.folderPath);
                    FolderAdapter.this.context.startActivity(intent);
                }
            });
            viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                public final boolean onLongClick(View view) {
                    new PopupMenu(context, view);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }
}
