/*
 * Calls MediaPickerSheet.updateViews with the held sheet whenever the observed adapter reports a
 * full change or a changed item range.
 */
package com.talretia.todolist;

import androidx.recyclerview.widget.RecyclerView;

class MediaPickerDataObserver extends RecyclerView.AdapterDataObserver {
    public final MediaPickerSheet sheet;

    public MediaPickerDataObserver(MediaPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onChanged() {
        MediaPickerSheet.updateViews(sheet);
    }

    /**
     * Insertions, removals and moves are not overridden, so they keep the library's empty defaults
     * and call nothing.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        MediaPickerSheet.updateViews(sheet);
    }
}
