/*
 * Holds one slider page's binding plus an ExoPlayer; the constructor sets neither field, so both
 * start null until the code that creates or binds the holder assigns them.
 */
package com.talretia.todolist.widget.viewholder;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.talretia.todolist.databinding.MediaSliderItemBinding;

public class MediaSliderViewHolder  extends RecyclerView.ViewHolder {
    public MediaSliderItemBinding sliderItemBinding;
    public ExoPlayer player;

    public MediaSliderViewHolder(View itemView) {
        super(itemView);
    }
}
