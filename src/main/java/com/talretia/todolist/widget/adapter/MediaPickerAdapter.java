/*
 * Shows pickable media as grid cells. Each cell has a thumbnail, a file size, a type icon for
 * media other than type 1, and a check mark for items marked uploaded. selectedFiles, keyed by
 * pathHash, is checked on every bind. If the selected entry is uploaded, the listed item is marked
 * uploaded too, and the check mark follows that flag. Thumbnail clicks go to
 * MediaPickerClickListener with the adapter and code 3.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talretia.todolist.R;
import com.talretia.todolist.TaskSaveFragment;
import com.talretia.todolist.databinding.MediaPickerItemBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.service.FileService;
import com.talretia.todolist.widget.ui.SquareCardView;
import com.talretia.todolist.widget.viewholder.MediaPickerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class MediaPickerAdapter extends RecyclerView.Adapter {
    public ArrayList<MediaFile> mediaFiles;
    /**
     * Selected entries keyed by pathHash; LinkedHashMap keeps them in insertion order.
     */
    public LinkedHashMap<Long, MediaFile> selectedFiles;
    public HashSet<String> listedPaths;
    public TaskSaveFragment saveFragment;
    public int maxSelection;

    @Override
    public final int getItemCount() {
        return mediaFiles.size();
    }

    @Override
    public final long getItemId(int index) {
        // Stable ids are each file's pathHash.
        return mediaFiles.get(index).pathHash;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        MediaPickerViewHolder viewHolder = (MediaPickerViewHolder) holder;
        MediaFile mediaFile = mediaFiles.get(index);
        // The long cast makes the key box to Long, which matches the map's key type. A key boxed
        // as Integer would never equal a Long key, so the lookup would always miss.
        MediaFile selectedFile = selectedFiles.get((long) mediaFiles.get(index).pathHash);
        // The flag is only ever set to true here and never cleared, so an item stays marked once
        // its selected entry has been uploaded.
        if (selectedFile != null && selectedFile.uploaded)
            mediaFile.uploaded = true;

        ImageView thumbnail = viewHolder.pickerItemBinding.pickerImage;
        ImageView typeIcon = viewHolder.pickerItemBinding.typeIcon;

        // The position tag is refreshed on each bind because recycled cells keep their old tag.
        thumbnail.setTag(index);

        RequestManager manager = Glide.with(thumbnail.getContext());
        Object image = mediaFile.mediaType == 1 ? Integer.valueOf(R.drawable.bg_default_image) : mediaFile.file;
        RequestBuilder<Drawable> options = manager.asDrawable().load(image);
        // DiskCacheStrategy.DATA caches the source data on disk rather than the center-cropped
        // result.
        options.transform(new CenterCrop()).diskCacheStrategy(DiskCacheStrategy.DATA).into(thumbnail);
        // The check mark tracks the uploaded flag, which may have just been set above.
        viewHolder.pickerItemBinding.checkIcon.setVisibility(mediaFile.uploaded ? View.VISIBLE : View.GONE);
        // A missing file has length 0 and so shows a zero size.
        viewHolder.pickerItemBinding.durationText.setText(FileService.formatByteSize(mediaFile.file.length()));

        if (mediaFile.mediaType == 1) {
            typeIcon.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            // Type 2 gets its own icon, and every other type that is not 1 gets the play icon.
            int id = mediaFile.mediaType == 2 ? R.drawable.bk_media_giphy_icon : R.drawable.ic_play;
            Glide.with(typeIcon.getContext())
                    .load(id)
                    .into(typeIcon);
        }

        // A new listener is attached on every bind.
        viewHolder.pickerItemBinding.pickerImage.setOnClickListener(new MediaPickerClickListener(this, 3));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_picker_item, parent, false);

        // id tracks each lookup so the exception names the first missing child.
        int id = R.id.check_icon;
        ImageView checkIcon = ViewBindings.findChildViewById(view, id);
        if (checkIcon != null) {
            id = R.id.type_icon;
            ImageView typeIcon = ViewBindings.findChildViewById(view, id);
            if (typeIcon != null) {
                id = R.id.picker_image;
                ImageView pickerImage = ViewBindings.findChildViewById(view, id);
                if (pickerImage != null) {
                    id = R.id.duration_text;
                    TextView durationText = ViewBindings.findChildViewById(view, id);
                    if (durationText != null) {
                        // The root must be a SquareCardView for both casts to succeed.
                        MediaPickerItemBinding pickerItemBinding = new MediaPickerItemBinding((SquareCardView) view, checkIcon, typeIcon, pickerImage, durationText);
                        MediaPickerViewHolder viewHolder = new MediaPickerViewHolder((SquareCardView) view);
                        viewHolder.pickerItemBinding = pickerItemBinding;
                        return viewHolder;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
