/*
 * Shows a task's media as a grid of thumbnail cells. Each cell gets a thumbnail through Glide: a
 * fixed drawable for mediaType 1, and the file itself for other types. It also gets the file size,
 * a type icon for media that is not type 1, and on the last cell a "+N" label for items counted
 * but not listed. The owner sets the public fields before binding. mediaFiles gives the item count
 * and stable ids, while offset plus the task's attached and recorded image counts gives the total
 * that the label compares against. Clicks go to MediaPickerClickListener.
 */
package com.talretia.todolist.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talretia.todolist.R;
import com.talretia.todolist.TaskSaveFragment;
import com.talretia.todolist.databinding.MediaGridItemBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.widget.ui.SquareCardView;
import com.talretia.todolist.widget.viewholder.MediaGridViewHolder;

import java.io.File;
import java.util.ArrayList;

public class GridMediaAdapter extends RecyclerView.Adapter {

    public ArrayList<MediaFile> mediaFiles;
    public TaskSaveFragment saveFragment;
    public TodoTask task;
    public File mediaDirectory;
    /**
     * Added in front of the task's attached and recorded image counts to give the total that the
     * "+N" label needs.
     */
    public int offset;
    public int maxCount;

    @Override
    public final int getItemCount() {
        return mediaFiles.size();
    }

    @Override
    public final long getItemId(int position) {
        // Stable ids are each file's pathHash, so two entries with equal hashes share one id.
        return mediaFiles.get(position).pathHash;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaGridViewHolder viewHolder = (MediaGridViewHolder) holder;
        // Worked example: offset 0, 3 attached and 4 recorded images give attachedImageEndPosition
        // 3 and recordedImageEndPosition 7.
        int attachedImageEndPosition = offset + task.getAttachedImages().size();
        int recordedImageEndPosition = attachedImageEndPosition + task.getRecordedImages().size();

        MediaFile mediaFile = mediaFiles.get(position);
        int mediaSize = mediaFiles.size();
        ImageView thumbnail = viewHolder.gridItemBinding.gridImage;
        TextView moreText = viewHolder.gridItemBinding.titleText;
        ImageView playIcon = viewHolder.gridItemBinding.typeIcon;

        RequestManager manager = Glide.with(thumbnail.getContext());
        // Type 1 items load a bundled drawable instead of decoding the file; every other type
        // loads the file directly.
        Object image = mediaFile.mediaType == 1 ? Integer.valueOf(R.drawable.bg_default_image) : mediaFile.file;
        RequestBuilder<Drawable> options = manager.asDrawable().load(image);
        options.transform(new CenterCrop()).into(thumbnail);

        // The label appears only when the total exceeds the listed items and this is the last
        // cell. With a total of 7 and 5 listed files, position 4 shows "+2" and positions 0 to 3
        // hide the label. The else branch resets a recycled cell that showed the label before.
        if (recordedImageEndPosition > mediaSize && position >= mediaSize - 1) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText("+" + (recordedImageEndPosition - mediaSize));
        } else {
            moreText.setVisibility(View.GONE);
        }

        // File.length() is 0 for a file that does not exist, so a missing file shows a zero size
        // rather than failing.
        viewHolder.gridItemBinding.durationText.setText(FileService.formatByteSize(mediaFile.file.length()));

        if (mediaFile.mediaType == 1) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            // Type 2 gets its own icon, and any other type that is not 1 gets the play icon.
            int playIconId = mediaFile.mediaType == 2
                    ? R.drawable.bk_media_giphy_icon : R.drawable.ic_play;
            Glide.with(playIcon.getContext())
                    .load(playIconId)
                    .into(playIcon);
        }

        // Joining a string resource with pathHash gives each thumbnail its own transition name, as
        // long as the hashes differ.
        thumbnail.setTransitionName(thumbnail.getContext().getString(R.string.media_file_name) + mediaFile.pathHash);
        // The tag is rewritten on every bind because a recycled view still holds the position of
        // its previous item.
        thumbnail.setTag(position);

        // New listeners are made on each bind. The thumbnail listener gets the adapter and code 0,
        // while the label listener gets the holder and code 1.
        viewHolder.gridItemBinding.gridImage.setOnClickListener(new MediaPickerClickListener(this, 0));
        moreText.setOnClickListener(new MediaPickerClickListener(viewHolder, 1));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_item, parent, false);

        // Each required child is checked in turn, and id always holds the one just looked up, so
        // the exception names the first missing view.
        int id = R.id.type_icon;
        ImageView typeIcon = ViewBindings.findChildViewById(view, id);
        if (typeIcon != null) {
            id = R.id.titleText;
            TextView moreText = ViewBindings.findChildViewById(view, id);
            if (moreText != null) {
                id = R.id.duration_text;
                TextView durationText = ViewBindings.findChildViewById(view, id);
                if (durationText != null) {
                    id = R.id.grid_image;
                    ImageView gridImage = ViewBindings.findChildViewById(view, id);
                    if (gridImage != null) {
                        // The layout root must be a SquareCardView, or this cast throws
                        // ClassCastException.
                        MediaGridItemBinding gridItemBinding = new MediaGridItemBinding((SquareCardView) view, typeIcon, moreText, durationText, gridImage);
                        MediaGridViewHolder viewHolder = new MediaGridViewHolder((SquareCardView) view);
                        viewHolder.gridItemBinding = gridItemBinding;
                        return viewHolder;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
