/*
 * Static wrappers over platform and java.nio calls: a content query that takes its arguments as a
 * Bundle, temporary directory creation, relative path building, and an owner-only permission set.
 */
package com.google.common.io;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

public abstract class b_2 {

    public static Cursor a(ContentResolver contentResolver, Uri uri, String[] strArr, Bundle bundle) {
        // Passing null as the cancellation signal means the query cannot be cancelled once it
        // starts.
        return contentResolver.query(uri, strArr, bundle, null);
    }

    public static Path e(Path path, FileAttribute[] fileAttributeArr) throws IOException {
        // With a null prefix, the directory name is generated entirely by the file system. The
        // attributes are applied as the directory is created.
        return java.nio.file.Files.createTempDirectory(path, null, fileAttributeArr);
    }

    public static Path f(String[] strings) {
        return Paths.get("", strings);
    }


    public static Set l() {
        // Owner read and write only, with no execute and nothing for group or others.
        return PosixFilePermissions.fromString("rw-------");
    }

    public static Path n(String[] strings) {
        // The ".." first element puts the result one level up, e.g. {"x", "y"} gives ../x/y.
        return Paths.get("..", strings);
    }
}
