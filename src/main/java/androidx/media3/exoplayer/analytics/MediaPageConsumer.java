package androidx.media3.exoplayer.analytics;

import com.talretia.todolist.MediaListUpdater;
import com.talretia.todolist.MediaPickerSheet;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Takes one loaded page of the media picker (MediaQueryCallable) off the background thread: sheet
 * is the MediaPickerSheet, mediaType the media type queried and replace whether the list is rebuilt
 * from this page.
 * The page is applied on the UI thread by MediaListUpdater.
 */
public final class MediaPageConsumer implements Consumer {

    public final MediaPickerSheet sheet;
    public final int mediaType;
    public final boolean replace;

    public MediaPageConsumer(MediaPickerSheet sheet, int mediaType, boolean replace) {
        this.sheet = sheet;
        this.mediaType = mediaType;
        this.replace = replace;
    }

    @Override
    public void accept(Object files) {
        sheet.activity.runOnUiThread(new MediaListUpdater(sheet, (List) files, mediaType, replace));
    }
}
