/*
 * Holds one media file and its state. The constructor sets a numeric media type from the MIME
 * type: 0 for video, 1 for audio and 2 otherwise. createFileName builds a random name whose prefix
 * and extension match that type.
 */
package com.talretia.todolist.dto;

import java.io.File;
import java.util.UUID;

public class MediaFile {
    public File file;
    public String fileName;
    public String mimeType;
    public int mediaType;
    public int pathHash;
    public boolean uploaded;
    public boolean selected;
    public boolean playing;

    public MediaFile() {
    }

    /**
     * "video/mp4" gives 0, "audio/aac" gives 1, and null or "image/png" gives 2. file must not be
     * null, and pathHash is the hashCode of its path string.
     */
    public MediaFile(String mimeType, File file) {
        mediaType = mimeType != null ?
            mimeType.contains("video") ?
                0 : mimeType.contains("audio") ?
                1 : 2
            : 2;
        this.mimeType = mimeType;
        this.file = file;
        fileName = file.getName();
        pathHash = file.getPath().hashCode();
    }

    /**
     * Type 0 gives VID_….mp4 and 2 gives IMG_….jpg; any other value, including 1, gives AUD_….mp3.
     * The middle is a random UUID with its dashes removed.
     */
    public static String createFileName(int mediaType) {
        String ext = mediaType == 0 ? ".mp4" :
            mediaType == 2 ? ".jpg" : ".mp3";
        String prefix = mediaType == 0 ? "VID_" :
            mediaType == 2 ? "IMG_" : "AUD_";
        return prefix + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
