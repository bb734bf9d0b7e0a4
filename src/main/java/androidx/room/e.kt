package androidx.room

import androidx.room.util.SQLiteStatementUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList
import com.talretia.todolist.model.TodoTask

import java.util.ArrayList

import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

/**
 * Here c selects the branch. The TypeReference constructor ignores its argument and always uses 4.
 */
class e(@JvmField val c: Int) :
    Function1<Any?, Any?> {

    constructor(reference: TypeReference) : this(4)

    override fun invoke(p1: Any?): Any? {
        when(c) {
            0 -> {
                val statement = p1 as SQLiteStatement
                return statement.q0()
            }
            1 -> {
                val statement = p1 as SQLiteStatement
                // This reads column 0 of every row as an Int. Duplicates collapse, no rows gives
                // an empty set, and toInt keeps only the low 32 bits of larger values.
                return buildSet<Int> {
                    while (statement.q0()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            2 -> {
                val connection = p1 as SQLiteConnection
                // Default lists come first, then lists by name ignoring case.
                val statement = connection.t0("SELECT * FROM todo_list ORDER BY is_default DESC, name COLLATE NOCASE ASC")
                return ArrayList<TodoList>().apply {
                    try {
                        // Column indices are resolved once by name, before the row loop.
                        val todoListIdColumnIndex = SQLiteStatementUtil.c(statement, "todoListId")
                        val nameColumnIndex = SQLiteStatementUtil.c(statement, "name")
                        val isDefaultColumnIndex = SQLiteStatementUtil.c(statement, "is_default")
                        while (statement.q0()) {
                            add(
                                TodoList().apply {
                                    todoListId = if(statement.isNull(todoListIdColumnIndex)) null else statement.getLong(todoListIdColumnIndex).toInt()
                                    name = if(statement.isNull(nameColumnIndex)) null else statement.Y(nameColumnIndex)
                                    // Any nonzero is_default maps to true.
                                    isDefault = statement.getLong(isDefaultColumnIndex).toInt() != 0
                                }
                            )
                        }
                    } finally {
                        // The finally block closes the statement even if a row read throws.
                        statement.close()
                    }
                }
            }
            3 -> {
                val connection = p1 as SQLiteConnection
                // Unfinished tasks sort first. Within each group, a task with a positive alarm
                // sorts by its alarm time, and others sort by name ignoring case. SQLite orders
                // numbers before text, so alarm times 500 and 100 with names "b" and "A" sort as
                // 100, 500, "A", "b".
                val statement = connection.t0("SELECT * FROM todo_task ORDER BY is_finished ASC, CASE WHEN alarm_time_millis > 0 THEN alarm_time_millis ELSE name COLLATE NOCASE END")
                return ArrayList<TodoTask>().apply {
                    try {
                        val todoTaskIdColumnIndex = SQLiteStatementUtil.c(statement, "todoTaskId")
                        val todoListIdColumnIndex = SQLiteStatementUtil.c(statement, "todo_list_id")
                        val nameColumnIndex = SQLiteStatementUtil.c(statement, "name")
                        val descColumnIndex = SQLiteStatementUtil.c(statement, "desc")
                        val isFinishedColumnIndex = SQLiteStatementUtil.c(statement, "is_finished")
                        val imagesColumnIndex = SQLiteStatementUtil.c(statement, "images")
                        val uuidColumnIndex = SQLiteStatementUtil.c(statement, "uuid")
                        val alarmTimeMillisColumnIndex = SQLiteStatementUtil.c(statement, "alarm_time_millis")
                        val isRepeatingColumnIndex = SQLiteStatementUtil.c(statement, "is_repeating")
                        val repeatIntervalTimeMillisColumnIndex = SQLiteStatementUtil.c(statement, "repeat_interval_time_millis")
                        val repeatIntervalCountColumnIndex = SQLiteStatementUtil.c(statement, "repeat_interval_count")
                        val repeatIntervalColumnIndex = SQLiteStatementUtil.c(statement, "repeat_interval")
                        val daysIncludedColumnIndex = SQLiteStatementUtil.c(statement, "days_included")
                        while (statement.q0()) {
                            add(
                                TodoTask().apply {
                                    // Ids are narrowed with toInt, and a NULL column gives a null
                                    // id rather than 0.
                                    todoTaskId = if (statement.isNull(todoTaskIdColumnIndex)) null else statement.getLong(todoTaskIdColumnIndex).toInt()
                                    todoListId = if (statement.isNull(todoListIdColumnIndex)) null else statement.getLong(todoListIdColumnIndex).toInt()
                                    name = if (statement.isNull(nameColumnIndex)) null else statement.Y(nameColumnIndex)
                                    desc = if (statement.isNull(descColumnIndex)) null else statement.Y(descColumnIndex)
                                    // The is_finished and is_repeating columns are read without a
                                    // null check, and any nonzero value maps to true.
                                    isFinished = statement.getLong(isFinishedColumnIndex).toInt() != 0
                                    images = if (statement.isNull(imagesColumnIndex)) null else statement.Y(imagesColumnIndex)
                                    uuid = if (statement.isNull(uuidColumnIndex)) null else statement.Y(uuidColumnIndex)
                                    alarmTimeMillis = if (statement.isNull(alarmTimeMillisColumnIndex)) null else statement.getLong(alarmTimeMillisColumnIndex)
                                    isRepeating = statement.getLong(isRepeatingColumnIndex).toInt() != 0
                                    repeatIntervalTimeMillis = if (statement.isNull(repeatIntervalTimeMillisColumnIndex)) null else statement.getLong(repeatIntervalTimeMillisColumnIndex)
                                    repeatIntervalCount = if (statement.isNull(repeatIntervalCountColumnIndex)) null else statement.getLong(repeatIntervalCountColumnIndex).toInt()
                                    repeatInterval = if (statement.isNull(repeatIntervalColumnIndex)) null else statement.Y(repeatIntervalColumnIndex)
                                    daysIncluded = if (statement.isNull(daysIncludedColumnIndex)) null else statement.Y(daysIncludedColumnIndex)
                                }
                            )
                        }
                    } finally {
                        statement.close()
                    }
                }
            }
            4 -> {
                p1 as KTypeProjection
                // Every projection renders as "*", whatever its variance or type.
                return "*"
            }
            else -> {
                // This path always ends in a NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
