/*
 * Builds a new SQLiteOpenHelper each time it is invoked, from values held by c: a named database
 * can be placed in the context's no-backup files directory, and write-ahead logging is set from
 * another of c's flags before the helper is returned.
 */
package androidx.sqlite.db.framework

import android.database.sqlite.SQLiteOpenHelper

import java.io.File

class c_2(val c: FrameworkSQLiteOpenHelper) : () -> SQLiteOpenHelper {
    override fun invoke(): SQLiteOpenHelper {
        val context = c.c
        val useNoBackupDirectory = c.g
        val name = c.d
        val callback = c.f

        // A named database may be placed in the no-backup files directory
        val databaseFile = if (name == null || !useNoBackupDirectory) {
            name
        } else {
            val noBackupFilesDir = context.noBackupFilesDir
            File(noBackupFilesDir, name).absolutePath
        }

        val dbRef = FrameworkSQLiteOpenHelper.DBRefHolder()
        val sqLiteOpenHelper: SQLiteOpenHelper = FrameworkSQLiteOpenHelper.OpenHelper(
            context, databaseFile, dbRef,
            callback
        )
        sqLiteOpenHelper.setWriteAheadLoggingEnabled(c.j)
        return sqLiteOpenHelper
    }
}
