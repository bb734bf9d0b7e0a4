package androidx.media3.exoplayer.analytics;

import com.talretia.todolist.MediaListUpdater;
import com.talretia.todolist.MediaPickerSheet;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * Takes one loaded page of the media picker (MediaQueryCallable) off the background thread: a is
 * the MediaPickerSheet, b the media type queried and c whether the list is rebuilt from this page.
 * The page is applied on the UI thread by MediaListUpdater.
 */
public final class i_2 implements Consumer {

    public final Object a;
    public final int b;
    public final boolean c;

    public i_2(Object a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void accept(Object files) {
        MediaPickerSheet sheet = (MediaPickerSheet) a;
        sheet.activity.runOnUiThread(new MediaListUpdater(sheet, (List) files, b, c));
    }
}
