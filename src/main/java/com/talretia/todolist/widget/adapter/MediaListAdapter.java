/*
 * Lists task media as rows, each with a thumbnail, a share button shown only for mediaType 0, and
 * a delete button that stays visible only in view mode 2. The owner sets the public fields before
 * use. viewType is copied into each holder when it is created, so changing it later affects only
 * holders created after the change. checkEmpty reports an empty list to emptyListener.
 */
package com.talretia.todolist.widget.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talretia.todolist.FragmentResultRunner;
import com.talretia.todolist.MediaListFragment;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.MediaListItemBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.widget.ui.SquareImageView;
import com.talretia.todolist.widget.viewholder.MediaListViewHolder;

import java.io.File;
import java.util.ArrayList;

public class MediaListAdapter extends RecyclerView.Adapter {

    public ArrayList<MediaFile> mediaFiles;
    public TodoTask task;
    public File directory;
    public MediaListFragment fragment;
    public int viewType;
    /**
     * Receives null through onResult when checkEmpty finds no items.
     */
    public FragmentResultRunner emptyListener;

    /**
     * This fires only when called and does nothing if no listener is set. It reports on every call
     * while the list stays empty, not just on the first.
     */
    public final void checkEmpty() {
        if (mediaFiles.size() <= 0 && emptyListener != null)
            emptyListener.onResult(null);
    }

    @Override
    public final int getItemCount() {
        return mediaFiles.size();
    }

    @Override
    public final long getItemId(int position) {
        // Stable ids are each file's pathHash, so equal hashes mean equal ids.
        return mediaFiles.get(position).pathHash;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaListViewHolder viewHolder = (MediaListViewHolder) holder;

        MediaFile mediaFile = mediaFiles.get(position);

        ImageButton deleteButton = viewHolder.listItemBinding.deleteButton;
        SquareImageView imageIcon = viewHolder.listItemBinding.thumbnail;
        ImageButton shareButton = viewHolder.listItemBinding.shareButton;

        // The delete button's tag holds the bound position and is refreshed on every bind of a
        // recycled row.
        deleteButton.setTag(position);

        RequestManager manager = Glide.with(imageIcon.getContext());
        // Type 1 shows a bundled drawable, and every other type loads the file.
        Object image = mediaFile.mediaType == 1 ? Integer.valueOf(R.drawable.bg_default_image) : mediaFile.file;
        RequestBuilder<Drawable> options = manager.asDrawable().load(image);
        options.transform(new CenterCrop()).into(imageIcon);

        // Only type 0 media can be shared; the button is hidden for all other types.
        shareButton.setVisibility(mediaFile.mediaType == 0 ? View.VISIBLE : View.GONE);

        // The transition name joins a string resource with pathHash, so rows with different hashes
        // get distinct names.
        imageIcon.setTransitionName(imageIcon.getContext().getString(R.string.img) + mediaFile.pathHash);
        imageIcon.setTag(position);

        // The holder's viewType is the adapter's, copied at creation. The delete button is hidden
        // for every mode other than 2.
        if (viewHolder.viewType != 2)
            deleteButton.setVisibility(View.GONE);
        // The delete and thumbnail clicks pass the adapter to MediaListClickListener with codes 0
        // and 1. The share click passes the holder to MediaPickerClickListener with code 2.
        deleteButton.setOnClickListener(new MediaListClickListener(this, 0));
        imageIcon.setOnClickListener(new MediaListClickListener(this, 1));
        shareButton.setOnClickListener(new MediaPickerClickListener(viewHolder, 2));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item, parent, false);

        // id follows each lookup so the exception names the first missing child.
        int id = R.id.deleteButton;
        ImageButton deleteButton = ViewBindings.findChildViewById(view, id);
        if (deleteButton != null) {
            id = R.id.thumbnail;
            SquareImageView thumbnail = ViewBindings.findChildViewById(view, id);
            if (thumbnail != null) {
                id = R.id.shareButton;
                ImageButton shareButton = ViewBindings.findChildViewById(view, id);
                if (shareButton != null) {
                    // The layout root must be a LinearLayout, or both casts throw
                    // ClassCastException.
                    MediaListItemBinding listItemBinding = new MediaListItemBinding((LinearLayout) view, deleteButton, thumbnail, shareButton);
                    MediaListViewHolder viewHolder = new MediaListViewHolder((LinearLayout) view);
                    // Copying the mode here ties each holder to the viewType that was current when
                    // it was created.
                    viewHolder.viewType = this.viewType;
                    viewHolder.listItemBinding = listItemBinding;
                    return viewHolder;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
