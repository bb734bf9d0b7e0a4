/*
 * Shows media one page at a time. Type 2 files load through Glide into a zoomable image view, and
 * any other type plays in a PlayerView backed by an ExoPlayer that the holder owns. A holder's
 * player is built on its first video bind and reused while the holder lives. It is paused when the
 * page leaves the window and is stopped, released and cleared when the holder is recycled, so a
 * recycled holder builds a new one. checkEmpty reports an empty list to emptyListener.
 */
package com.talretia.todolist.widget.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.common.collect.ImmutableList;
import com.talretia.todolist.FragmentResultRunner;
import com.talretia.todolist.R;
import com.talretia.todolist.databinding.MediaSliderItemBinding;
import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.model.TodoTask;
import com.talretia.todolist.widget.ui.zoomage.Zoomage;
import com.talretia.todolist.widget.viewholder.MediaSliderViewHolder;

import java.io.File;
import java.util.ArrayList;

public class MediaSliderAdapter extends RecyclerView.Adapter {

    public ArrayList<MediaFile> mediaFiles;
    public TodoTask task;
    public File directory;
    /**
     * Set in onAttachedToRecyclerView.
     */
    public RecyclerView recyclerView;
    public ViewPager2 viewPager;
    /**
     * Receives null through onResult when checkEmpty finds no items.
     */
    public FragmentResultRunner emptyListener;

    /**
     * This fires only when called and only if a listener is set. It repeats on each call while the
     * list stays empty.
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
        // Stable ids are each file's pathHash.
        return mediaFiles.get(position).pathHash;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is replaced on each attach and is not cleared here on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaSliderViewHolder viewHolder = (MediaSliderViewHolder) holder;
        MediaFile mediaFile = mediaFiles.get(position);

        // Each branch sets the visibility of both views, because a recycled holder may last have
        // shown the other kind of media.
        if (mediaFile.mediaType == 2) {
            viewHolder.sliderItemBinding.playerView.setVisibility(View.GONE);
            viewHolder.sliderItemBinding.photoView.setVisibility(View.VISIBLE);

            RequestManager manager = Glide.with(viewHolder.sliderItemBinding.photoView.getContext());
            manager.asDrawable()
                    .load(mediaFile.file)
                    .into(viewHolder.sliderItemBinding.photoView);
        } else {
            viewHolder.sliderItemBinding.playerView.setVisibility(View.VISIBLE);
            viewHolder.sliderItemBinding.photoView.setVisibility(View.GONE);

            // Only the first video bind of a holder builds a player; later binds reuse it until
            // onViewRecycled clears it.
            if (viewHolder.player == null) {
                ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(viewHolder.sliderItemBinding.playerView.getContext());
                DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
                DefaultLoadControl loadControl = loadControlBuilder.build();
                // The builder fields must be set before playerBuilder.build() builds the player.
                playerBuilder.setLoadControl(loadControl);
                viewHolder.player = playerBuilder.build();
            }
            Player player = viewHolder.player;
            // Binding prepares the media but leaves it paused.
            player.setPlayWhenReady(false);
            viewHolder.sliderItemBinding.playerView.setPlayer(player);
            Uri mediaItemUri = Uri.fromFile(mediaFile.file);
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(mediaItemUri);
            MediaItem mediaItem = mediaItemBuilder.build();
            // setMediaItems replaces anything queued before with this one file, prepare starts
            // loading it, and seekTo(0, 0L) puts playback at the start of item 0. A reused player
            // therefore always starts the new file from the beginning.
            player.setMediaItems(ImmutableList.of(mediaItem));
            player.prepare();
            player.seekTo(0, 0L);
        }

        // The tag is set for images and videos alike; for example, position 3 gives
        // "player_view3".
        viewHolder.sliderItemBinding.playerView.setTag("player_view" + position);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the page itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_slider_item, parent, false);

        // id tracks each lookup so the exception names the first missing child.
        int id = R.id.photoView;
        Zoomage photoView = ViewBindings.findChildViewById(view, id);
        if (photoView != null) {
            // The layout root must be a FrameLayout. It is passed to the binding twice, as the
            // root and as a container field.
            FrameLayout container = (FrameLayout) view;
            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(view, id);
            if (playerView != null) {
                MediaSliderItemBinding sliderItemBinding = new MediaSliderItemBinding(container, photoView, container, playerView);
                MediaSliderViewHolder viewHolder = new MediaSliderViewHolder(container);
                viewHolder.sliderItemBinding = sliderItemBinding;
                return viewHolder;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        MediaSliderViewHolder viewHolder = (MediaSliderViewHolder) holder;
        super.onViewDetachedFromWindow(viewHolder);
        // Pausing keeps the player and its loaded item, so the page can resume without rebuilding
        // anything.
        if (viewHolder.player != null)
            viewHolder.player.setPlayWhenReady(false);
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        MediaSliderViewHolder viewHolder = (MediaSliderViewHolder) holder;
        if (viewHolder.player != null) {
            // A released player cannot be used again, so it is set to null and unhooked from the
            // view. The next video bind then builds a new player instead of touching the dead one.
            viewHolder.player.stop();
            viewHolder.player.release();
            viewHolder.player = null;
            viewHolder.sliderItemBinding.playerView.setPlayer(null);
        }
        // The base call comes after the player cleanup.
        super.onViewRecycled(viewHolder);
    }
}
