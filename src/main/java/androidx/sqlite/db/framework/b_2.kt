package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

/**
 * A CursorFactory that binds the query's arguments to the program of each new cursor.
 */
class b_2(val a: a_2) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?, masterQuery: SQLiteCursorDriver?, editTable: String?,
        query: SQLiteQuery?
    ): Cursor {
        // Arguments are bound before the cursor wraps the query, so the cursor's first fill
        // already runs with them. A null query throws here.
        a.c.bindTo(FrameworkSQLiteProgram(query!!))
        return SQLiteCursor(masterQuery, editTable, query)
    }
}
