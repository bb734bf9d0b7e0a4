package androidx.media3.exoplayer.analytics;

import com.talretia.todolist.runner.SimpleRunner;
import com.talretia.todolist.util.GlobalIns;
import com.talretia.todolist.util.HashMapExt;
import com.talretia.todolist.widget.adapter.TodoTaskAdapter;

/**
 * Here c selects the branch. Code 4 takes the save result of a task checked or unchecked in the
 * task list: d is the TodoTaskAdapter and e whether the box was checked.
 */
public final class g implements SimpleRunner {

    public final int c;
    public final Object d;
    public final Object e;

    public g(int c, Object d, Object e) {
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public void onResult(Object p1) {
        a(p1);
    }

    public void a(Object p1) {
        switch (c) {
            case 4:
                TodoTaskAdapter adapter = (TodoTaskAdapter) d;
                HashMapExt result = (HashMapExt) p1;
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
