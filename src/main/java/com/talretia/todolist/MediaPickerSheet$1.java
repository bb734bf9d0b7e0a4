package com.talretia.todolist;

import androidx.recyclerview.widget.RecyclerView;

class MediaPickerSheet$1 extends RecyclerView.AdapterDataObserver {
    public final MediaPickerSheet sheet;

    public MediaPickerSheet$1(MediaPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onChanged() {
        MediaPickerSheet.updateViews(sheet);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        MediaPickerSheet.updateViews(sheet);
    }
}
