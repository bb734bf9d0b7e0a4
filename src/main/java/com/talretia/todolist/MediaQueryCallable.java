/*
 * Loads one page of up to 50 media files from MediaStore for the media picker, newest modified
 * first, as a list of existing regular Files. The type code picks the collection: 0 for video, 1
 * for audio, anything else for images. The page starts either at the beginning or after the items
 * the picker's adapter already holds.
 */
package com.talretia.todolist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MediaQueryCallable implements Callable {
    
    public final MediaPickerSheet sheet;
    public final int type;
    public final boolean fromStart;
    
    public MediaQueryCallable(MediaPickerSheet sheet, int type, boolean fromStart) {
        this.sheet = sheet;
        this.type = type;
        this.fromStart = fromStart;
    }
    
    @Override
    public Object call() {
        // Paging follows the adapter size: with 120 files already listed, the next query starts at
        // offset 120 and covers rows 120 to 169.
        var offset = (fromStart) ? 0 : sheet.adapter.mediaFiles.size();
        List<Object> files = new ArrayList<>();
        ContentResolver resolver = null;
        Uri extUri;
        String[] projection;
        File file;
        Cursor cursor = null;
        // Without a content resolver the result is an empty list.
        try{resolver = sheet.activity.getContentResolver();}catch (Exception e){return files;}
        try {
            switch (type){
                case 0:
                    extUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // The file path column comes first in each projection because the loop reads
                    // it as projection[0].
                    projection = new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
                    break;
                case 1:
                    extUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    projection = new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
                    break;
                default:
                    extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    projection = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            }
            // From Android O, limit, offset and sort go in a query-arguments Bundle. Older
            // versions append LIMIT and OFFSET to the sort order string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                Bundle bundle = new Bundle();
                bundle.putInt(ContentResolver.QUERY_ARG_LIMIT,  50);
                bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                bundle.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{"date_modified"});
                bundle.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                cursor = resolver.query(extUri, projection,  bundle, null);
            }else{
                cursor = resolver.query(extUri, projection,  null, null, "date_modified DESC LIMIT 50 OFFSET " + offset);
            }
            if (cursor != null) {
                int dataColumnIndex = cursor.getColumnIndex(projection[0]);
                for (int i=0; i<cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // Rows with no path column or a null path are skipped, as are paths that no
                    // longer exist or are not regular files, so a page can hold fewer than 50
                    // entries.
                    file = (dataColumnIndex >=0 && cursor.getString(dataColumnIndex) != null) ? new File(cursor.getString(dataColumnIndex)) : null;
                    if (file != null)
                    {if(file.exists() && file.isFile()) files.add(file);}
                }
                cursor.close();
            }
        }catch(Exception e){if (cursor != null) cursor.close();}
        return files;
    }
    
}
