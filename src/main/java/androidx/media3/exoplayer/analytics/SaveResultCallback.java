package androidx.media3.exoplayer.analytics;

import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.adapter.TodoTaskAdapter;

/**
 * Here code selects the branch. Code 4 takes the save result of a task checked or unchecked in the
 * task list: first is the TodoTaskAdapter and second whether the box was checked.
 */
public final class SaveResultCallback implements SimpleRunner {

    public final int code;
    public final Object first;
    public final Object second;

    public SaveResultCallback(int code, Object first, Object second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onResult(Object value) {
        switch (code) {
            case 4:
                TodoTaskAdapter adapter = (TodoTaskAdapter) first;
                HashMapExt result = (HashMapExt) value;
                if (result.getBoolean("error")) {
                    GlobalIns.getInstance().showToast(adapter.context, "Error Occurred");
                    // The database still holds the old state, so reloading puts the box back.
                    adapter.loadTasks(adapter.todoList, adapter.fragment.getSearchQuery(), null);
                } else {
                    // Rebinding shows the task as it now is: struck through when finished, and
                    // unchecked when it repeats, since a repeating task stays unfinished.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
