/*
 * Static helpers: reading a boolean from the first result column, joining two ints with two
 * delimiters, and three release routines. Each release routine picks one way to free a resource
 * from its runtime type. The release routines test types in the same fixed order and take the
 * first match: close, shutdown through another helper, recycle, then release for media, DRM and
 * content-provider objects.
 */
package com.google.common.util.concurrent;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.sqlite.SQLiteStatement;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;
import java.util.function.BiConsumer;

public abstract class l {
    // Reads column 0 as a boolean
    public static boolean a(SQLiteStatement it) {
        // Any non-zero value counts as true, so 1, 2 or -1 give true and only 0 gives false.
        return it.getLong(0) != 0L;
    }

    public static Object b() {
        throw null;
    }

    public static String c(int first, int second, String delim1, String delim2) {
        // Builds delim1, first, delim2 and second in that order, e.g. (3, 4, "(", ",") gives
        // "(3,4". No closing delimiter is added.
        return new StringBuilder(delim1).append(first).append(delim2).append(second).toString();
    }

    public static Iterator d() {
        throw null;
    }

    public static void e() {
        throw null;
    }

    /**
     * Frees the statement using the first matching type test. An AutoCloseable is closed; an
     * ExecutorService goes to x of androidx.appcompat.app.b_2; a TypedArray is recycled; the media
     * and DRM types and ContentProviderClient are released. A null argument matches no instanceof
     * test and ends in IllegalArgumentException.
     */
    public static void f(SQLiteStatement it) throws Exception {
        if (it instanceof AutoCloseable) {
            it.close();
        } else {
            if (it instanceof ExecutorService)
                androidx.appcompat.app.b_2.x((ExecutorService) it);
            else {
                if (it instanceof TypedArray) {
                    ((TypedArray) it).recycle();
                } else {
                    if (it instanceof MediaMetadataRetriever) {
                        ((MediaMetadataRetriever) it).release();
                    } else {
                        if ((Object) it instanceof MediaDrm) {
                            ((MediaDrm) (Object) it).release();
                        } else {
                            if (it instanceof DrmManagerClient) {
                                ((DrmManagerClient) it).release();
                            } else {
                                if (it instanceof ContentProviderClient) {
                                    ((ContentProviderClient) it).release();
                                } else {
                                    throw new IllegalArgumentException();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same ordered dispatch for an AutoCloseable argument. An object that also belongs to a
     * later-tested type is only closed, because the first test wins. Null fails every test and
     * throws IllegalArgumentException.
     */
    public static void g(AutoCloseable closeable) throws Exception {
        if (closeable instanceof AutoCloseable) {
            closeable.close();
        } else {
            if (closeable instanceof ExecutorService)
                androidx.appcompat.app.b_2.x((ExecutorService) closeable);
            else {
                if (closeable instanceof TypedArray) {
                    ((TypedArray) closeable).recycle();
                } else {
                    if (closeable instanceof MediaMetadataRetriever) {
                        ((MediaMetadataRetriever) closeable).release();
                    } else {
                        if (closeable instanceof MediaDrm) {
                            ((MediaDrm) closeable).release();
                        } else {
                            if (closeable instanceof DrmManagerClient) {
                                ((DrmManagerClient) closeable).release();
                            } else {
                                if (closeable instanceof ContentProviderClient) {
                                    ((ContentProviderClient) closeable).release();
                                } else {
                                    throw new IllegalArgumentException();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static void h(Object t2) {
        throw null;
    }

    public static void i(Throwable th) {
        throw null;
    }

    public static void j(Flow.Subscriber subscriber) {
        throw null;
    }

    public static void k(BiConsumer biConsumer) {
        throw null;
    }

    /**
     * Same ordered dispatch for any Object. A value that is none of the seven types is rejected
     * with IllegalArgumentException, and so is null.
     */
    public static void l(Object o) throws Exception {
        // Order matters here. An object that is both AutoCloseable and, say, a TypedArray is
        // closed and never recycled.
        if (o instanceof AutoCloseable) {
            ((AutoCloseable) o).close();
        } else {
            if (o instanceof ExecutorService) {
                androidx.appcompat.app.b_2.x((ExecutorService) o);
            } else {
                if (o instanceof TypedArray) {
                    ((TypedArray) o).recycle();
                } else {
                    if (o instanceof MediaMetadataRetriever) {
                        ((MediaMetadataRetriever) o).release();
                    } else {
                        if (o instanceof MediaDrm) {
                            ((MediaDrm) o).release();
                        } else {
                            if (o instanceof DrmManagerClient) {
                                ((DrmManagerClient) o).release();
                            } else {
                                if (o instanceof ContentProviderClient) {
                                    ((ContentProviderClient) o).release();
                                } else {
                                    throw new IllegalArgumentException();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
