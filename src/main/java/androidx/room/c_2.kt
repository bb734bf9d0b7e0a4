/*
 * With c equal to 0, it stores the given database in a RoomConnectionManager's g and returns Unit;
 * any other c passes a configuration to RoomDatabase.f and returns its result.
 */
package androidx.room

import androidx.sqlite.db.SupportSQLiteDatabase

import kotlin.Unit

class c_2(@JvmField val d: Any, @JvmField val c: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when(c) {
            0 -> {
                val instance = d as RoomConnectionManager
                val db = p1 as SupportSQLiteDatabase
                instance.g = db
                return Unit
            }
            else -> {
                val instance = d as RoomDatabase
                val config = p1 as DatabaseConfiguration
                return instance.f(config)
            }
        }
    }
}
