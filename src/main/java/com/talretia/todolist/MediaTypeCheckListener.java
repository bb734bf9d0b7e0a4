/*
 * Switches the media picker between images, videos and audio when a type radio button is chosen,
 * then reloads the list from the first page.
 */
package com.talretia.todolist;

import android.widget.RadioGroup;

public final class MediaTypeCheckListener implements RadioGroup.OnCheckedChangeListener{

    public final MediaPickerSheet sheet;

    public MediaTypeCheckListener(MediaPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId == R.id.imageType) {
            sheet.mediaType = 2;
        }else if(checkedId == R.id.videoType) {
            sheet.mediaType = 0;
        }
        else if(checkedId == R.id.audioType) {
            sheet.mediaType = 1;
        }
        // An unknown id keeps the previous type but still resets finished and reloads from the
        // start.
        sheet.finished = false;
        sheet.loadPage(sheet.mediaType, true);
    }

}
