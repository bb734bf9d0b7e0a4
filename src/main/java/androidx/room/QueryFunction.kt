package androidx.room

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.talretia.todolist.model.TodoList
import com.talretia.todolist.model.TodoTask

import java.util.ArrayList

import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

/**
 * Here code selects the branch. The TypeReference constructor ignores its argument and always uses 4.
 */
class QueryFunction(@JvmField val code: Int) :
    Function1<Any?, Any?> {

    constructor(reference: TypeReference) : this(4)

    override fun invoke(p1: Any?): Any? {
        when(code) {
            0 -> {
                val statement = p1 as SQLiteStatement
                // Steps once and returns true if a row was produced, false when the statement has
                // no more rows.
                return statement.step()
            }
            1 -> {
                val statement = p1 as SQLiteStatement
                // The set drops duplicate ids and keeps the order of first appearance. toInt keeps
                // only the low 32 bits, so 4294967297 becomes 1. A statement with no rows gives an
                // empty set.
                return buildSet<Int> {
                    while (statement.step()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            2 -> {
                val connection = p1 as SQLiteConnection
                // Default lists come first because is_default DESC puts 1 before 0, then names
                // sort ignoring case; for example, rows (Work,0), (inbox,1), (apple,0) come out as
                // inbox, apple, Work.
                val statement = connection.prepare("SELECT * FROM todo_list ORDER BY is_default DESC, name COLLATE NOCASE ASC")
                return ArrayList<TodoList>().apply {
                    try {
                        // Indices are looked up once, before any row is read; a missing column
                        // throws here, and the finally block still closes the statement.
                        val todoListIdColumnIndex = getColumnIndexOrThrow(statement, "todoListId")
                        val nameColumnIndex = getColumnIndexOrThrow(statement, "name")
                        val isDefaultColumnIndex = getColumnIndexOrThrow(statement, "is_default")
                        while (statement.step()) {
                            add(
                                TodoList().apply {
                                    todoListId = if(statement.isNull(todoListIdColumnIndex)) null else statement.getLong(todoListIdColumnIndex).toInt()
                                    name = if(statement.isNull(nameColumnIndex)) null else statement.getText(nameColumnIndex)
                                    // Read without a null check; any non-zero stored value, such
                                    // as 2, counts as true.
                                    isDefault = statement.getLong(isDefaultColumnIndex).toInt() != 0
                                }
                            )
                        }
                    } finally {
                        // Closing in finally covers both a normal finish and a throw during
                        // mapping; the list is returned only when no exception occurred.
                        statement.close()
                    }
                }
            }
            3 -> {
                val connection = p1 as SQLiteConnection
                // Unfinished tasks sort first. Within each group, tasks with a positive alarm sort
                // by that number, and the rest sort by name; zero, negative or NULL alarms fall to
                // ELSE. SQLite orders numbers before text, so alarmed tasks come before unalarmed
                // ones; for example, alarms 500, 0 (name b) and 100 give 100, 500, b.
                val statement = connection.prepare("SELECT * FROM todo_task ORDER BY is_finished ASC, CASE WHEN alarm_time_millis > 0 THEN alarm_time_millis ELSE name COLLATE NOCASE END")
                return ArrayList<TodoTask>().apply {
                    try {
                        val todoTaskIdColumnIndex = getColumnIndexOrThrow(statement, "todoTaskId")
                        val todoListIdColumnIndex = getColumnIndexOrThrow(statement, "todo_list_id")
                        val nameColumnIndex = getColumnIndexOrThrow(statement, "name")
                        val descColumnIndex = getColumnIndexOrThrow(statement, "desc")
                        val isFinishedColumnIndex = getColumnIndexOrThrow(statement, "is_finished")
                        val imagesColumnIndex = getColumnIndexOrThrow(statement, "images")
                        val uuidColumnIndex = getColumnIndexOrThrow(statement, "uuid")
                        val alarmTimeMillisColumnIndex = getColumnIndexOrThrow(statement, "alarm_time_millis")
                        val isRepeatingColumnIndex = getColumnIndexOrThrow(statement, "is_repeating")
                        val repeatIntervalTimeMillisColumnIndex = getColumnIndexOrThrow(statement, "repeat_interval_time_millis")
                        val repeatIntervalCountColumnIndex = getColumnIndexOrThrow(statement, "repeat_interval_count")
                        val repeatIntervalColumnIndex = getColumnIndexOrThrow(statement, "repeat_interval")
                        val daysIncludedColumnIndex = getColumnIndexOrThrow(statement, "days_included")
                        while (statement.step()) {
                            add(
                                TodoTask().apply {
                                    todoTaskId = if (statement.isNull(todoTaskIdColumnIndex)) null else statement.getLong(todoTaskIdColumnIndex).toInt()
                                    todoListId = if (statement.isNull(todoListIdColumnIndex)) null else statement.getLong(todoListIdColumnIndex).toInt()
                                    name = if (statement.isNull(nameColumnIndex)) null else statement.getText(nameColumnIndex)
                                    desc = if (statement.isNull(descColumnIndex)) null else statement.getText(descColumnIndex)
                                    isFinished = statement.getLong(isFinishedColumnIndex).toInt() != 0
                                    images = if (statement.isNull(imagesColumnIndex)) null else statement.getText(imagesColumnIndex)
                                    uuid = if (statement.isNull(uuidColumnIndex)) null else statement.getText(uuidColumnIndex)
                                    // The alarm time stays a nullable Long, while the ids and the
                                    // repeat count are cut to Int.
                                    alarmTimeMillis = if (statement.isNull(alarmTimeMillisColumnIndex)) null else statement.getLong(alarmTimeMillisColumnIndex)
                                    isRepeating = statement.getLong(isRepeatingColumnIndex).toInt() != 0
                                    repeatIntervalTimeMillis = if (statement.isNull(repeatIntervalTimeMillisColumnIndex)) null else statement.getLong(repeatIntervalTimeMillisColumnIndex)
                                    repeatIntervalCount = if (statement.isNull(repeatIntervalCountColumnIndex)) null else statement.getLong(repeatIntervalCountColumnIndex).toInt()
                                    repeatInterval = if (statement.isNull(repeatIntervalColumnIndex)) null else statement.getText(repeatIntervalColumnIndex)
                                    daysIncluded = if (statement.isNull(daysIncludedColumnIndex)) null else statement.getText(daysIncludedColumnIndex)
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
                // The argument is only cast, so any KTypeProjection gives "*", and anything else
                // throws ClassCastException.
                return "*"
            }
            else -> {
                // This path always ends in a NullPointerException.
                throw NullPointerException()
            }
        }
    }
}
