/*
 * Asks the picker sheet for its next page while the user scrolls down near the end of the grid.
 */
package com.talretia.todolist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class MediaPickerScrollListener extends RecyclerView.OnScrollListener {
    public final MediaPickerSheet sheet;

    public MediaPickerScrollListener(MediaPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy >= 0) {
            int visibleItemCount = sheet.layoutManager.getChildCount();
            int totalItemCount = sheet.layoutManager.getItemCount();
            int pastItemsCount = sheet.layoutManager.findFirstVisibleItemPosition();
            // Load the next page when close to the end of the list
            if (!sheet.finished && !sheet.loading && ((visibleItemCount + pastItemsCount) >= (totalItemCount - 6) && pastItemsCount >= 0)) {
                sheet.loadPage(sheet.mediaType, false);
            }
        }
    }
}
