/*
 * Applies one loaded batch of files to the media picker sheet's adapter on the UI thread, either
 * replacing the shown list or appending to it. The adapter's listedPaths set and mediaFiles list
 * are kept in step, so a path appears at most once. Afterwards the sheet's loading flag and
 * progress indicator are reset.
 */
package com.talretia.todolist;

import android.view.View;

import com.talretia.todolist.dto.MediaFile;
import com.talretia.todolist.widget.adapter.MediaPickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class MediaListUpdater implements Runnable {
    public final MediaPickerSheet sheet;
    public final List files;
    public final int mediaType;
    public final boolean replace;

    public MediaListUpdater(MediaPickerSheet sheet, List files, int mediaType, boolean replace) {
        this.sheet = sheet;
        this.files = files;
        this.mediaType = mediaType;
        this.replace = replace;
    }

    @Override
    public final void run() {
        // A batch smaller than 50 marks the sheet finished: 49 files set the flag, and 50 leave it
        // as it was.
        if (files.size() < 50) sheet.finished = true;

        MediaPickerAdapter adapter = sheet.adapter;
        HashSet listedPaths = adapter.listedPaths;
        ArrayList mediaFiles = adapter.mediaFiles;

        if (replace) {
            // The listed paths are cleared first, so in replace mode only repeats within this batch
            // are skipped.
            listedPaths.clear();

            for (int i = 0; i < files.size(); ++i) {
                File file = (File) files.get(i);
                if (listedPaths.contains(file.getPath())) continue;

                MediaFile mediaFile = new MediaFile();
                mediaFile.mediaType = mediaType;
                mediaFile.file = file;
                mediaFile.fileName = file.getName();
                mediaFile.pathHash = file.getPath().hashCode();
                // Each new entry is inserted ahead of the old ones, after the entries added so far
                // (as many as the listed paths); the old ones are pushed past them and trimmed below.
                mediaFiles.add(listedPaths.size(), mediaFile);
                listedPaths.add(file.getPath());
            }
            // Example: an old list A,B,C and a batch X,Y give X,A,B,C and then X,Y,A,B,C; with two
            // listed paths, entries from index 2 on are dropped, which leaves X,Y.
            mediaFiles.subList(listedPaths.size(), mediaFiles.size()).clear();
            adapter.notifyDataSetChanged();
        }
        else {
            for (File file : (List<File>) files) {
                // In append mode, paths already listed from earlier batches are skipped, and each
                // insert is notified on its own.
                if (listedPaths.contains(file.getPath())) continue;

                MediaFile mediaFile = new MediaFile();
                mediaFile.mediaType = mediaType;
                mediaFile.file = file;
                mediaFile.fileName = file.getName();
                mediaFile.pathHash = file.getPath().hashCode();
                mediaFiles.add(mediaFile);
                listedPaths.add(file.getPath());
                adapter.notifyItemInserted(mediaFiles.size() - 1);
            }
        }
        sheet.loading = false;
        sheet.binding.progressIndicator.setVisibility(View.GONE);
        // Only a replacement scrolls back to the top.
        if (replace) sheet.binding.recyclerView.scrollTo(0, 0);
    }
}
