/*
 * Static helpers for the app's on-disk media and backup files. They delete file trees, copy file
 * contents into streams, zip a directory, unpack single zip entries, read and write whole text
 * files and format byte counts. A media file's copies are looked for directly under appDir and in
 * its recyclebin and temp subdirectories. Most helpers log or swallow failures, while
 * replaceMediaFile, copyFileToStream, addDirectoryToZip and extractZipEntry throw them to the
 * caller.
 */
package com.talretia.todolist.service;

import android.util.Log;

import com.talretia.todolist.dto.MediaFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileService {
    private static final String LOG = "FileService";

    /**
     * Does nothing unless appDir exists and fileName is non-empty; each of the three deletions
     * tolerates a missing target.
     */
    public static void deleteAllCopies(File appDir, String fileName) {
        if(appDir != null && appDir.exists() && fileName != null && !fileName.isEmpty()) {
            deleteRecursively(new File(appDir, "recyclebin" + File.separator + fileName));
            deleteRecursively(new File(appDir, "temp" + File.separator + fileName));
            deleteRecursively(new File(appDir, fileName));
        }
    }

    public static void closeWriterQuietly(FileWriter fileWriter) {
        if (fileWriter != null) {
            try {
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                Log.e(LOG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The try block closes only the input channel. out stays open unless closeStream is true,
     * which lets addDirectoryToZip keep writing further entries into one ZipOutputStream.
     */
    public static void copyFileToStream(File source, OutputStream out, boolean closeStream) throws IOException {
        try (FileChannel inputChannel = new FileInputStream(source).getChannel()) {
            inputChannel.transferTo(0, inputChannel.size(), Channels.newChannel(out));
        }

        if(closeStream) {
            out.close();
        }
    }

    /**
     * Copies the content rather than moving it, so the old file stays on disk. Afterwards the
     * MediaFile points at newFile, with its name and a pathHash recomputed from the new path
     * string.
     */
    public static void replaceMediaFile(MediaFile mediaFile, File newFile) throws Exception {
        if(!mediaFile.file.isFile() || !mediaFile.file.exists()) {
            throw new Exception("Invalid input file");
        }

        if(newFile.exists()) {
            newFile.delete();
        }

        newFile.createNewFile();
        try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
            FileService.copyFileToStream(mediaFile.file, outputStream, true);
        }
        mediaFile.file = newFile;
        mediaFile.fileName = newFile.getName();
        mediaFile.pathHash = newFile.getPath().hashCode();
    }

    /**
     * Returns the same File object, now an empty file, or null if deleting or creating threw.
     */
    public static File recreateEmptyFile(File source) {
        try {
            if(source.exists()) {
                source.delete();
            }

            if(!source.exists()) {
                source.createNewFile();
            }

            return source;
        } catch (Exception e) {
            Log.e(LOG, Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * Files are deleted directly and anything else is recursed into, so nested directories are
     * emptied before the parent's delete. Returns true once the target no longer exists, and false
     * for a null argument because the exists call throws and is caught.
     */
    public static boolean deleteRecursively(File file) {
        try {
            File[] files = file != null && file.isDirectory() ? file.listFiles() : null;
            if(files != null && files.length > 0) {
                for(File child : files) {
                    if(!child.exists() || !child.isFile()) {
                        FileService.deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }

            return !file.exists() || file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entry names are the path relative to rootDir, prefixed with rootDir's name. For example,
     * rootDir /data/backup and file /data/backup/img/a.png give backup/img/a.png. Empty
     * directories produce no entry.
     */
    public static void addDirectoryToZip(File rootDir, File currentPath, ZipOutputStream zipOutputStream) throws IOException {
        for (File currentPathChild : currentPath.listFiles()) {
            if(currentPathChild.isFile()) {
                String relativePath = rootDir.getName() + File.separator + rootDir.toURI().relativize(currentPathChild.toURI()).toString();
                Log.d(LOG, "zip = " + relativePath);
                zipOutputStream.putNextEntry(new ZipEntry(relativePath));
                FileService.copyFileToStream(currentPathChild, zipOutputStream, false);
                zipOutputStream.closeEntry();
            } else if (currentPathChild.isDirectory()) {
                FileService.addDirectoryToZip(rootDir, currentPathChild, zipOutputStream);
            }
        }
    }

    /**
     * Lines are joined without separators, so a file holding a and b on two lines yields ab. The
     * file is deleted only after a full read; a failure returns whatever text was read before it,
     * and a missing file returns null.
     */
    public static String readFileLinesAndDelete(File file) {
        if(!file.exists()) {
            return null;
        }

        StringBuilder textBuilder = new StringBuilder();
        BufferedReader reader = null;
        String currentLine = "";

        try {
            reader = new BufferedReader(new FileReader(file));

            while ((currentLine = reader.readLine()) != null) {
                textBuilder.append(currentLine);
            }

            FileService.deleteRecursively(file);
        } catch(Exception e) {
            Log.e(LOG, Log.getStackTraceString(e));
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch(Exception e) {
                    Log.e(LOG, Log.getStackTraceString(e));
                }
            }
        }

        return textBuilder.toString();
    }

    /**
     * Picks the largest power of 1024 not above the size. For example, 1536 bytes gives power 1
     * and 1.5, printed as 1.5 KB, while 500 gives 500 B. Zero or negative sizes give an empty
     * string.
     */
    public static String formatByteSize(long sizeBytes) {
        if(sizeBytes <= 0) {
            return "";
        }
        long powerOf1024 = (long) (Math.log10(sizeBytes) / Math.log10(1024));
        double actualSize = sizeBytes / Math.pow(1024, powerOf1024);
        DecimalFormat df = new DecimalFormat("#,##0.#");
        String[] sizes = { "B", "KB", "MB", "GB", "TB" };

        return df.format(actualSize) + " " + sizes[(int) powerOf1024];
    }

    /**
     * Renames the file to recyclebin/<mimeType>/<fileName> under appDir; exceptions are ignored.
     */
    public static void moveToRecycleBin(MediaFile mediaFile, File appDir) {
        try {
            File rbFile = new File(appDir, "recyclebin");
            if(!rbFile.exists()) {
                rbFile.mkdirs();
            }

            mediaFile.file.renameTo(new File(rbFile, mediaFile.mimeType + File.separator + mediaFile.fileName));
        } catch (Exception e) {}
    }

    public static void extractZipEntry(File toDir, ZipEntry zipEntry, ZipInputStream zipInputStream) throws IOException {
        int len;
        byte[] buffer = new byte[1024];

        final File newFile = new File(toDir, zipEntry.getName());
        String destDirPath = toDir.getCanonicalPath();
        String destFilePath = newFile.getCanonicalPath();

        // Canonical paths resolve .. segments, so an entry ../x under /a/out resolves to /a/x and
        // is rejected. The trailing separator also stops a sibling such as /a/out2 from passing
        // the prefix test.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }

        if (zipEntry.isDirectory()) {
            if (!newFile.isDirectory() && !newFile.mkdirs()) {
                throw new IOException("Failed to create directory " + newFile);
            }
        } else {
            File parent = newFile.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Failed to create directory " + parent);
            }

            try (FileOutputStream fos = new FileOutputStream(newFile)) {
                // read returns -1 at the end of the current entry, so this loop copies exactly one
                // entry's bytes.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
            }
        }
    }

    /**
     * FileWriter without append overwrites any existing content. Errors are logged, and a created
     * writer is flushed and closed in the finally block.
     */
    public static void writeTextToFile(File file, String text) {
        FileWriter fileWriter = null;

        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(text);
        } catch (Exception e) {
            Log.e(LOG, Log.getStackTraceString(e));
        } finally {
            FileService.closeWriterQuietly(fileWriter);
        }
    }
}
