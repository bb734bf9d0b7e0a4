package com.talretia.todolist.widget.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.talretia.todolist.R;
import com.talretia.todolist.listener.QuickTaskAndListSelectorListener;
import com.talretia.todolist.widget.adapter.TodoListSpinnerAdapter;

/**
 * The toolbar's list chooser: "All Tasks" and every list. A pick other than the current one
 * becomes the adapter's selected list and goes to the listener.
 */
public class ListSelectorSpinner extends AppCompatSpinner {

    public QuickTaskAndListSelectorListener listener;

    public ListSelectorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new TodoListSpinnerAdapter(context, R.layout.spinner_selected_item, true));
    }

    public void setListSelectorListener(QuickTaskAndListSelectorListener listener) {
        this.listener = listener;
    }

    @Override
    public TodoListSpinnerAdapter getAdapter() {
        // The cast holds while the adapter set by the constructor is still in place.
        return (TodoListSpinnerAdapter) super.getAdapter();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        TodoListSpinnerAdapter adapter = getAdapter();
        // Selecting the position already held updates only the spinner, so the same list is not
        // reported twice.
        if (position != adapter.selectedPosition) {
            adapter.setSelectedPosition(position);
            // Without a listener, the adapter still records the choice.
            if (listener != null) {
                listener.onListSelected(adapter.getSelectedList(false));
            }
        }
    }
}
